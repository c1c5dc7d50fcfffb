/*
 * The contract for locally stored reference data: provinces and their cities, department levels,
 * and recent search tags. Each save method replaces or adds data, and the get methods read it
 * back.
 */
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
}
