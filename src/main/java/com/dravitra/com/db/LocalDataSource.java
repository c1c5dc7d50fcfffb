package com.dravitra.com.db;

import com.dravitra.com.bean.Depsorts;
import com.dravitra.com.bean.PrivinceCode;
import com.dravitra.com.bean.SearchTag;

import java.util.List;

public interface LocalDataSource {
    List<PrivinceCode> getPrivinceCodes();

    void savePrivinceCodes(List<PrivinceCode> codes);

    List<PrivinceCode> getCitiesByCode(String code);

    void saveSearchTag(String tagName);

    List<SearchTag> getSearchTags();

    void saveDepsorts(List<Depsorts> depsorts);

    List<Depsorts> getTopDepsorts();

    List<Depsorts> getDepsortsByParent(String parentId);

    default List<Depsorts> getRootSorts() { return getTopDepsorts(); }

    default List<Depsorts> getDepartments() { return getTopDepsorts(); }

    default List<Depsorts> getChildSorts(String parentId) { return getDepsortsByParent(parentId); }

    default List<Depsorts> getChildDepartments(String parentId) { return getDepsortsByParent(parentId); }

    default List<Depsorts> getSubDepartments(String parentId) { return getDepsortsByParent(parentId); }

    default List<PrivinceCode> getProvinces() { return getPrivinceCodes(); }

    default List<PrivinceCode> getCities(String code) { return getCitiesByCode(code); }

    default List<SearchTag> getHistory() { return getSearchTags(); }

    default void addHistory(String tagName) { saveSearchTag(tagName); }

    default void saveDepartments(List<Depsorts> depsorts) { saveDepsorts(depsorts); }
}
