/*
 * Read-only pair of a numeric id and a name, both set in the constructor and exposed only through
 * getters.
 */
package com.syvevex.app.ui.gen;

/**
 * 一条店铺搜索历史
 */
public class StoreSearchEntity {
    private Long id;
    private String name;

    public StoreSearchEntity(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
