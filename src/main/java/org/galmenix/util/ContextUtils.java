package org.galmenix.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ContextUtils implements ApplicationContextAware {
    /**
     * Beans looked up by name are cached for good, so later calls return the first instance found.
     * The map is a ConcurrentHashMap, so request threads may look beans up at the same time.
     */
    private static Map<String, Object> beanList = new ConcurrentHashMap<>();
    private static ApplicationContext context = null;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    private static ApplicationContext getContext() {
        return context;
    }

    /**
     * Fails if the Spring context has not yet been handed to setApplicationContext, because
     * getContext is still null then.
     */
    public static Object getBean(String beanName) {
        if (beanList.containsKey(beanName))
            return beanList.get(beanName);
        Object o = getContext().getBean(beanName);
        beanList.put(beanName, o);
        return o;
    }
}
