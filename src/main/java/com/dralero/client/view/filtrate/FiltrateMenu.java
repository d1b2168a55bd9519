/*
 * Builds a filter bar made of a row of top menu items in menuRV and a drop-down popup, managed by
 * FiltratePopWinDownUtil, that lists the options of the clicked item. Clicking a top item records
 * selectIndex and either opens the popup with that item's options or, if the popup is already
 * showing, closes it. The yes button closes the popup, and the cancel button first clears every
 * selection. Closing copies the chosen option's name into the top item and passes that item to
 * FiltrateSelectDataListener. selectIndex, sortSelectIndex and rvType are shared between this view
 * and its two adapters, and setMenuData must run before any item is clicked.
 */
package com.dralero.client.view.filtrate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;

import java.util.List;

public class FiltrateMenu extends FrameLayout implements FiltratePopWinDownUtil.OnDismissLisener{

    private RecyclerView menuRV;
    private RecyclerView menuContentRV;
    private Context mContext;
    private MenuContentAdapter menuContentAdapter;
    private FiltrateMenuAdapter filtrateMenuAdapter;
    private Button filtratemenu_menuCancel,filtratemenu_menuYes;
    private GridDividerItemDecoration gridDividerItemDecoration;

    /**
     * Receives a top-level menu bean after its nameValue has been set to the chosen option's name,
     * so the caller gets both the filter entry and its choice in one object.
     */
    public interface FiltrateSelectDataListener{
        void select(FiltrateMenuBean bean);
    }

    private FiltratePopWinDownUtil popWinDownUtil;
    /**
     * Position of the last clicked top menu item, or -1 before any click. closeMenu and the type 0
     * branch of openMenu read it without checking, so they rely on an earlier click having set it.
     */
    private int selectIndex = -1;
    /**
     * Position of the selected option in the popup list, or -1 when none is selected. It is used
     * to keep at most one option selected.
     */
    private int sortSelectIndex = -1;

    public void setFiltrateSelectDataListener(FiltrateSelectDataListener listener){
        filtrateSelectDataListener = listener;
    }
    private FiltrateSelectDataListener filtrateSelectDataListener;

    public FiltrateMenu(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FiltrateMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public FiltrateMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Layout mode for the popup options: 1 for a text list and 0 for a checkbox grid.
     * MenuContentAdapter reads it when inflating and binding items.
     */
    private int rvType = 0;
    private void initView(){
        gridDividerItemDecoration = new GridDividerItemDecoration(UIutils.dip2px(mContext,10), ContextCompat.getColor(mContext,R.color.white));
        inflate(mContext, R.layout.filtratemenu_menulayout,this);
        menuRV = findViewById(R.id.filtratemenu_menulayout_RV);

        // The popup content is inflated without a parent because it is handed to
        // FiltratePopWinDownUtil together with menuRV.
        View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.filtratemenu_menucontent,null,false);
        menuContentRV = contentLayout.findViewById(R.id.filtratemenu_menuCRV);
        filtratemenu_menuCancel = contentLayout.findViewById(R.id.filtratemenu_menuCancel);
        filtratemenu_menuYes = contentLayout.findViewById(R.id.filtratemenu_menuYes);
        // Starts as a four-column grid with the white divider, and openMenu replaces both for each
        // menu.
        menuContentRV.setLayoutManager(new GridLayoutManager(mContext,4));
        menuContentRV.addItemDecoration(gridDividerItemDecoration);
        menuContentAdapter = new MenuContentAdapter(mContext);
        menuContentRV.setAdapter(menuContentAdapter);

        popWinDownUtil = new FiltratePopWinDownUtil(mContext,contentLayout,menuRV);
        popWinDownUtil.setOnDismissListener(this);

        filtratemenu_menuYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        filtratemenu_menuCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the chosen option and nameValue of every menu, not only the open
                // one, before reporting through closeMenu.
                for (FiltrateMenuBean data:filtrateMenuAdapter.getRealDatas()) {
                    data.removeAllSelectBean();
                }
                closeMenu();
            }
        });


    }

    /**
     * Configures the popup list for the clicked menu, loads its options, and then either shows the
     * popup or reports at once for type 0.
     */
    private void openMenu(FiltrateMenuBean data){
        sortSelectIndex = -1;
        if (data.getType() == 1){
            rvType = 1;
            menuContentRV.setLayoutManager(new LinearLayoutManager(mContext));
            // The count checks keep the divider from being removed when it is absent or added a
            // second time.
            if (menuContentRV.getItemDecorationCount() != 0){
                menuContentRV.removeItemDecoration(gridDividerItemDecoration);
            }
        }else{
            rvType = 0;
            // This step is skipped for an empty option list, because GridLayoutManager does not
            // accept zero columns. Columns are capped at four, so 2 options give 2 columns and 7
            // options give 4.
            if (data.getContentBeans().size() != 0){
                menuContentRV.setLayoutManager(new GridLayoutManager(mContext,data.getContentBeans().size()<4?data.getContentBeans().size():4));
                if (menuContentRV.getItemDecorationCount() == 0){
                    menuContentRV.addItemDecoration(gridDividerItemDecoration);
                }
            }
        }

        // Restores sortSelectIndex from an option already selected on an earlier opening, so the
        // single-selection rule in MenuContentAdapter keeps working.
        for (int i=0;i<data.getContentBeans().size();i++) {
            if (data.getContentBeans().get(i).isSelect()) {
                sortSelectIndex = i;
                break;
            }
        }
        // The adapter is reattached and given the options only after rvType is set, because
        // inflaterItemLayout and bindData read rvType.
        menuContentRV.setAdapter(menuContentAdapter);
        menuContentAdapter.setData(data.getContentBeans());
        // Only non-zero types open the popup. A type 0 menu hides any open popup and reports its
        // current choice to the listener without showing its options.
        if (data.getType() != 0) {
            popWinDownUtil.show();
        }else{
            if (popWinDownUtil.isShowing()){
                popWinDownUtil.hide();
            }
            if (filtrateSelectDataListener != null){
                FiltrateMenuBean bean = filtrateMenuAdapter.getRealDatas().get(selectIndex);
                bean.setNameValue(bean.getSelectBean().getName());
                filtrateMenuAdapter.notifyDataSetChanged();
                filtrateSelectDataListener.select(bean);
            }
        }
    }


    /**
     * Writes the selected option's name into the clicked top item as its label, redraws the bar,
     * notifies the listener and then hides the popup. When no option is selected, getSelectBean
     * returns a fresh bean, and that bean's name becomes the label.
     */
    private void closeMenu(){
        if (filtrateSelectDataListener != null){
            FiltrateMenuBean bean = filtrateMenuAdapter.getRealDatas().get(selectIndex);
            bean.setNameValue(bean.getSelectBean().getName());
            filtrateMenuAdapter.notifyDataSetChanged();
            filtrateSelectDataListener.select(bean);
        }
        if (popWinDownUtil.isShowing()){
            popWinDownUtil.hide();
        }
    }

    /**
     * Runs when FiltratePopWinDownUtil reports the popup dismissed. It only removes the highlight
     * from the top item and leaves selectIndex and the chosen options as they are.
     */
    @Override
    public void onDismiss() {
        if (selectIndex != -1) {
            filtrateMenuAdapter.getRealDatas().get(selectIndex).setSelect(false);
            filtrateMenuAdapter.notifyDataSetChanged();
        }
    }

    public FiltrateMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }


    /**
     * Binds the top bar items. It shows nameValue once an option has been chosen and the plain
     * name otherwise, and it colours the text and icon green while the item is highlighted.
     */
    class FiltrateMenuAdapter extends BaseRecyclerViewAdapter<FiltrateMenuBean>{

        public FiltrateMenuAdapter() {
            super(mContext);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FiltrateMenuBean item) {
            holder.setText(R.id.filtratemenu_menuadapter_name,item.getNameValue() == null ? item.getName() : item.getNameValue());
            TextView name = holder.findViewById(R.id.filtratemenu_menuadapter_name);
            ImageView icon = holder.findViewById(R.id.filtratemenu_menuadapter_icon);
            if (item.isSelect()){
                name.setTextColor(ContextCompat.getColor(mContext,R.color.green));
                icon.setColorFilter(ContextCompat.getColor(mContext,R.color.green));
            }else{
                name.setTextColor(ContextCompat.getColor(mContext,R.color.textBlack));
                icon.setColorFilter(ContextCompat.getColor(mContext,R.color.textBlack));
            }
        }
        @Override
        protected int inflaterItemLayout(int type) {
            return R.layout.filtratemenu_adapter_menuitem;
        }
        @Override
        protected void onItemClickListener(View v, int position, FiltrateMenuBean item) {
            // Only one top item stays highlighted: the previous one is cleared when another is
            // clicked, and clicking the same one toggles it.
            if (selectIndex != position && selectIndex != -1) {
                getRealDatas().get(selectIndex).setSelect(false);
            }
            item.setSelect(!item.isSelect());
            selectIndex = position;
            // A click while the popup is open closes it and reports, even if a different top item
            // was clicked. Otherwise the clicked item's options are opened.
            if (popWinDownUtil.isShowing()){
                // 关闭了
                closeMenu();
            }else{
                openMenu(item);
            }
            filtrateMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置上面选择框的数据源
     * @param datas 数据源
     */
    public void setMenuData(List<FiltrateMenuBean> datas){
        // Uses one column per item so every top menu sits in a single row; for example, 3 items
        // give 3 columns. A new adapter is created on each call, and other methods that use
        // filtrateMenuAdapter depend on this call having run first.
        menuRV.setLayoutManager(new GridLayoutManager(mContext,datas.size()));
        filtrateMenuAdapter = new FiltrateMenuAdapter();
        menuRV.setAdapter(filtrateMenuAdapter);

        filtrateMenuAdapter.setData(datas);
    }

    /**
     * 刷新状态
     */
    public void notifyMenuAdapter() {
        // Does nothing until setMenuData has created the adapter.
        if (filtrateMenuAdapter == null) return;
        filtrateMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the options of the open menu, as a text list when rvType is 1 and as checkbox chips
     * otherwise.
     */
    class MenuContentAdapter extends BaseRecyclerViewAdapter<FiltrateMenuContentBean>{
        private Context context;

        public MenuContentAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int type) {
            if (rvType == 1){
                return R.layout.filtratemenu_menucontent_textitem;
            }else{
                return R.layout.leisure_chip_adapter_item;
            }
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FiltrateMenuContentBean item) {
            // In list mode the selection shows as text colour, and in grid mode as the checkbox
            // state.
            if (rvType == 1){
                TextView textView = holder.findViewById(R.id.filtratemenu_menucontent_textitem);
                textView.setText(item.getName());
                if (item.isSelect()){
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.textGreen));
                }else{
                    textView.setTextColor(ContextCompat.getColor(mContext,R.color.textBlack));
                }
            }else{
                CheckBox title = holder.findViewById(R.id.chipAdapter_title);
                title.setText(item.getName());
                title.setChecked(item.isSelect());
            }

        }

        @Override
        protected void onItemClickListener(View v, int position, FiltrateMenuContentBean item) {
            // Enforces single selection: the previously chosen option is cleared when a different
            // one is clicked, while clicking the same option toggles it.
            if (sortSelectIndex != position && sortSelectIndex != -1){
                getRealDatas().get(sortSelectIndex).setSelect(false);
            }
            sortSelectIndex = position;
            item.setSelect(!item.isSelect());
            notifyDataSetChanged();
        }
    }

}
