/*
 * Renders each task group as a title above a nested vertical list of its tasks, and builds that
 * inner list afresh on every bind. Each inner row shows the task name plus either the points it
 * awards, when status is "0", or the server's status message. The divider is hidden on the last
 * row, and the nested list is hidden entirely when the group has no tasks.
 */
package com.pelvibex.ukongm.mainvip;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.TaskBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

public class TaskAdapter extends BaseQuickAdapter<TaskBean, RecyclerViewHolder> {

    public TaskAdapter() {
        super(R.layout.task_item);
    }
    @Override
    protected void convert(RecyclerViewHolder helper, TaskBean item) {
        helper.setText(R.id.tv_name,item.getName());
        // A new layout manager and adapter are set on each bind because a recycled row may still
        // hold another group's list.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new BaseQuickAdapter<TaskBean.TaskListBean, RecyclerViewHolder>(R.layout.task_item_item,item.getTask_list()) {

            @Override
            protected void convert(RecyclerViewHolder helper, TaskBean.TaskListBean item) {
                helper.setText(R.id.tv_book_name,item.getName());
                // Status "0" shows the reward; for example, balande 10 is shown as "+10积分".
                if ("0".equals(item.getStatus())){
                    helper.setText(R.id.tv_num,"+"+item.getBalande()+"积分");
                }else{
                    helper.setText(R.id.tv_num,item.getStatus_msg());
                }
                // Compares the item's index in the inner data with the last index, so the divider
                // is hidden only under the final row.
                if (mData.indexOf(item) == getData().size()-1){
                    helper.setVisible(R.id.line,false);
                }else{
                    helper.setVisible(R.id.line,true);
                }
            }
        });
        // A null list and an empty list both hide the nested view.
        if (item.getTask_list() == null || item.getTask_list().size() == 0){
            recyclerView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
