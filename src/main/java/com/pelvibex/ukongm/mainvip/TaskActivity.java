/*
 * Supplies ListActivity with the task list endpoint, a TaskAdapter and a parser that turns the
 * response data into TaskBean objects. Load-more is switched off for this list.
 */
package com.pelvibex.ukongm.mainvip;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.ListActivity;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.Result;
import com.pelvibex.ukongm.bean.TaskBean;
import com.pelvibex.ukongm.utils.DataFactory;

import java.util.ArrayList;

/**
 * 任务列表
 *
 */
public class TaskActivity extends ListActivity<TaskBean> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
    }

    @Override
    protected void initView() {
        setCanLoadeMore(false);
    }

    @Override
    protected String dataUrl() {
        return "https://api.app.example/V3/task/taskList";
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new TaskAdapter();
    }

    @Override
    protected ArrayList<TaskBean> getBeanList(Result jsonBean) {
        // Parses the response's data field as a JSON array of TaskBean.
        return DataFactory.jsonToArrayList(jsonBean.getData(), TaskBean.class);
    }
}
