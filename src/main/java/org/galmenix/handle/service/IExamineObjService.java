/*
 * Declares the two lookups for review targets: the list of departments and the list of companies.
 */
package org.galmenix.handle.service;

import java.util.List;

import org.galmenix.handle.model.ExamineObj;

public interface IExamineObjService {
    List<ExamineObj> getDepartmentList();

    List<ExamineObj> getCompanyList();
}
