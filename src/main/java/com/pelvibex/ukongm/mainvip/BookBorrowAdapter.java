/*
 * Binds each loan record to a book_borrow_item row showing the book name, the cost with a ¥ prefix
 * and the start-to-end time range, and hides the divider on the last row.
 */
package com.pelvibex.ukongm.mainvip;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvibex.ukongm.R;
import com.pelvibex.ukongm.bean.BookBorrowBean;
import com.pelvibex.ukongm.utils.RecyclerViewHolder;

public class BookBorrowAdapter extends BaseQuickAdapter<BookBorrowBean, RecyclerViewHolder> {

    public BookBorrowAdapter() {
        super(R.layout.book_borrow_item);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, BookBorrowBean item) {
        helper.setText(R.id.tv_book_name, "借阅" + item.getBook_name())
                .setText(R.id.tv_cost, "¥" + item.getMoney())
                .setText(R.id.tv_time, item.getStart_time() + "至" + item.getEnd_time());
        // The divider is hidden when getParentPosition(item) equals the last index of getData();
        // for example, with 3 items, index 2 hides it.
        if (getParentPosition(item) == (getData().size() - 1)) {
            helper.setVisible(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }
    }
}
