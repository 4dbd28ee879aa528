/*
 * Holds a data list for a LinearLayoutForListView and leaves building each child view to
 * subclasses through createView. setDataList replaces the list and then calls the registered
 * OnChangedListener. The listener must therefore be set first, or that update sends no notice.
 */
package com.cylalia.adapter;

import android.view.View;

import com.cylalia.widget.LinearLayoutForListView;

import java.util.List;

public abstract class ListDataAdapter {

    private List<? extends Object> dataList;

    /** 
     * setDataList:(设置数据集，并通知数据变化). 
     * @param dataList 
     */  
    public void setDataList(List<? extends Object> dataList) {
        this.dataList = dataList;
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /** 
     * getSize:(获取数据集大小). 
     * @return 
     */  
    public int getSize() {
        // A null list counts as empty, and getItem then returns null for any position.
        return dataList != null ? dataList.size() : 0;
    }

    /** 
     * getItem:(获取item数据). 
     * @param position
     * @return 
     */  
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }
    
    /**
     * createView:(新建每个子view). 
     * @param position 在列表中的位置
     * @return 
     */  
    public abstract View createView(int position);
    
    private LinearLayoutForListView.OnChangedListener changeListener;

    /** 
     * setChangeListener:(设置数据变化监听). 
     * @param changedIF 
     */  
    public void setChangeListener(LinearLayoutForListView.OnChangedListener changedIF) {
        this.changeListener = changedIF;
    }
}
