/*
 * A RecyclerView laid out as a 3-column numeric keypad. init fills twelve keys: digits 1 to 9, a
 * blank key "n", 0 and a delete key "d", which gives four rows of three. The inner adapter draws
 * each key from its string. On a click it sends "d" to the listener's delete, sends a digit to
 * click with that digit's text, and ignores "n". Listener calls happen only while a listener is
 * set through setOnCustomerKeyboardClickListener.
 */
package com.dralero.client.view.pay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义键盘
 */
public class CustomerKeyboard extends RecyclerView {

    /**
     * The list position is the grid cell. For example, index 9 "n" is bottom-left, index 10 "0" is
     * bottom-middle and index 11 "d" is bottom-right.
     */
    private List<String> keys = new ArrayList<>();

    public CustomerKeyboard(Context context) {
        super(context, null);
        init(context);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Three spans with twelve keys give exactly four full rows.
        setLayoutManager(new GridLayoutManager(context, 3));
        addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL));
        KeyBoardAdapter adapter = new KeyBoardAdapter(context);
        setAdapter(adapter);
        keys.add("1");
        keys.add("2");
        keys.add("3");
        keys.add("4");
        keys.add("5");
        keys.add("6");
        keys.add("7");
        keys.add("8");
        keys.add("9");
        keys.add("n");
        keys.add("0");
        keys.add("d");
        adapter.setData(keys);
    }


    /**
     * The listener is read at click time, so it can be set or changed after the keyboard is built.
     */
    private CustomerKeyboardClickListener mListener;

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener mListener) {
        this.mListener = mListener;
    }

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();
    }


    class KeyBoardAdapter extends BaseRecyclerViewAdapter<String> {

        private Context context;

        public KeyBoardAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            FrameLayout delLayout = holder.findViewById(R.id.keyboard_delLayout);
            // The blank filler key clears its text, is painted in the keyboard background colour
            // and cannot take focus, so it looks like empty space.
            if (item.equals("n")) {//不显示的数字
                TextView key = holder.findViewById(R.id.keyboard_title);
                key.setText("");
                key.setBackgroundColor(ContextCompat.getColor(context, R.color.pwdkeybord_bg));
                key.setFocusable(false);
                delLayout.setVisibility(View.GONE);
            } else if (item.equals("d")) {//删除
                // The delete key only shows its delete layout and sets no title text.
                delLayout.setVisibility(View.VISIBLE);
            } else {
                // View holders are reused, so a view that last showed the delete key must hide
                // that layout again when it is bound to a digit.
                delLayout.setVisibility(View.GONE);
                holder.setText(R.id.keyboard_title, item);
            }
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.paypass_keyboard_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, String item) {
            // Clicks on the blank key are dropped, and "d" and digits are told apart before the
            // listener is called.
            if (!item.equals("n")) {
                if (item.equals("d")) {
                    if (mListener != null) {
                        mListener.delete();
                    }
                } else {
                    if (mListener != null) {
                        mListener.click(item);
                    }
                }
            }
        }
    }
}
