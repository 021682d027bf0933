package org.galmenix.util;

import java.io.IOException;

import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;

/**
 * class文件过滤器
 */
public class CustomTypeFilter implements TypeFilter {

    @Override
    public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory) throws IOException {
        AnnotationMetadata annotationMetadata = metadataReader.getAnnotationMetadata();
        // These two results are thrown away; only the annotation metadata decides the match.
        metadataReader.getClassMetadata();
        metadataReader.getResource();

        if(annotationMetadata.getClassName().contains("I") || annotationMetadata.isFinal())
            return false;
        else
            return true;
    }
}
