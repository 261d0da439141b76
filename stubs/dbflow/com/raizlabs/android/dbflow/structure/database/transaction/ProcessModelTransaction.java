// Stand-in for DBFlow: applies one action to each model of a list.
package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProcessModelTransaction<TModel> {
    public interface ProcessModel<TModel> {
        void processModel(TModel model);
    }

    private final ProcessModel<TModel> processModel;
    private final List<TModel> models;

    ProcessModelTransaction(Builder<TModel> builder) {
        processModel = builder.processModel;
        models = builder.models;
    }

    void execute() {
        for (TModel model : models) {
            processModel.processModel(model);
        }
    }

    public static class Builder<TModel> {
        private final ProcessModel<TModel> processModel;
        private final List<TModel> models = new ArrayList<>();

        public Builder(ProcessModel<TModel> processModel) {
            this.processModel = processModel;
        }

        public Builder<TModel> addAll(Collection<? extends TModel> models) {
            this.models.addAll(models);
            return this;
        }

        public ProcessModelTransaction<TModel> build() {
            return new ProcessModelTransaction<>(this);
        }
    }
}
