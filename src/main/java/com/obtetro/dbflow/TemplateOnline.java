/*
 * Jackson target for a JSON object whose page array becomes PageBean records; other top-level keys
 * are ignored.
 */
package com.obtetro.dbflow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateOnline {
    private List<PageBean> page;

    public List<PageBean> getPage() {
        return page;
    }

    public void setPage(List<PageBean> page) {
        this.page = page;
    }
}
