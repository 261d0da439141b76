// Stand-in for DBFlow: a model row saved through its table adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {
    public boolean save() {
        return adapter().save(this);
    }

    public boolean insert() {
        return adapter().insert(this) != -1;
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
