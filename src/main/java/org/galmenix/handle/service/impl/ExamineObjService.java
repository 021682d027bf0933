/*
 * Serves the department and company lists from ExamineObjMapper, and puts one fixed entry in front
 * of the department list.
 */
package org.galmenix.handle.service.impl;

import java.util.List;

import org.galmenix.handle.mapper.ExamineObjMapper;
import org.galmenix.handle.model.ExamineObj;
import org.galmenix.handle.service.IExamineObjService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamineObjService implements IExamineObjService {

    @Autowired
    private ExamineObjMapper examineObjMapper;

    @Override
    public List<ExamineObj> getDepartmentList() {
        List<ExamineObj> departmentInfos = examineObjMapper.getDepartmentList();
        ExamineObj departmentInfo = new ExamineObj();
        departmentInfo.setId("company");
        departmentInfo.setName("人才所在单位");
        // The entry with id "company" goes in at index 0, so it heads the list the caller gets
        // even when the mapper returns no departments.
        departmentInfos.add(0, departmentInfo);
        return departmentInfos;
    }
    
    @Override
    public List<ExamineObj> getCompanyList() {
    	return examineObjMapper.getCompanyList();
    }
}
