package com.cylalia.bean;

/** One row of ConstellationDialog; select marks the chosen one. */
public class ConstellationBean {
    private String title;
    /**
     * Defaults to false. The getter is getSelect, not isSelect.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
