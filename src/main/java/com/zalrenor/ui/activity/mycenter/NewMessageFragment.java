/*
 * Shows the user's message-center entries as a list. Each row has a title, a summary, a time and
 * an unread dot; tapping a row opens its detail, and a long press offers deletion after a
 * confirmation dialog. Loading is cursor based: a refresh resets `page` to 0, and each successful
 * load stores the response's "DateCreated" value as the cursor for the next request. The fragment
 * registers for "update_message_list" in onCreate and unregisters in onDestroy; a matching
 * notification triggers a reload. A confirmed deletion removes the row locally and posts
 * "update_message_update_point".
 */
package com.zalrenor.ui.activity.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.api.ApiHelper;
import com.zalrenor.api.BaseRestApi;
import com.zalrenor.api.modle.MessageModle;
import com.zalrenor.ui.activity.login.LoginActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import foundation.base.fragment.BaseRefreshFragment;
import foundation.callback.ICallback1;
import foundation.helper.DialogHelper;
import foundation.notification.NotificationCenter;
import foundation.notification.NotificationListener;
import foundation.util.DimensUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;
import foundation.widget.recyclerView.decoration.SpaceItemDecoration;
import foundation.widget.recyclerView.viewholder.RecycleviewViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 新消息提醒
 */

public class NewMessageFragment extends BaseRefreshFragment<MessageModle> implements NotificationListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Row spacing uses the inherited spacingInPixels field.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeListener in onDestroy, so the notification center stops calling this
        // fragment once it is destroyed.
        NotificationCenter.defaultCenter.addListener("update_message_list", this);
    }

    @Override
    public void onDestroy() {
        NotificationCenter.defaultCenter.removeListener("update_message_list", this);
        super.onDestroy();
    }


    /**
     * No arguments Bundle is set, so the fragment needs no setup data.
     */
    public static NewMessageFragment newInstance() {
        NewMessageFragment fatherIntroduceFragment = new NewMessageFragment();
        return fatherIntroduceFragment;
    }



    @Override
    protected int getSpacingInPixels() {
        // Converts 5 dp to pixels for the current screen density; for example, density 3.0 gives
        // about 15 px.
        return DimensUtils.dip2px(mContext, 5f);
    }

    /**
     * Cursor sent to getMessageCenter. It holds the parsed "DateCreated" value of the last
     * successful response, and a refresh resets it to 0.
     */
    private long page = 0;

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset before delegating, so any load that follows the refresh requests with cursor 0.
        page = 0;
        super.onRefresh(refreshlayout);
    }

    @Override
    public void loadListData() {
        MessageModle modle = new MessageModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi rectify) {
                // On success the list is filled from the response; on any error the user is sent
                // to LoginActivity through readyGoThenKill.
                if (ApiHelper.filterError(rectify)) {
                    // The next request's cursor comes from the server's "DateCreated" field,
                    // parsed as a long.
                    page = Long.parseLong(JSONUtils.getString(rectify.responseData, "DateCreated", null));
                    JSONArray array = JSONUtils.getJSONArray(rectify.responseData, "Messages", null);
                    // Each element of the "Messages" array is mapped to a MessageModle before
                    // being handed to the base list.
                    ArrayList<MessageModle> arrayList = JSONUtils.getObjectList(array, MessageModle.class);
                    setListData(arrayList);
                } else {
                    readyGoThenKill(LoginActivity.class);
                }
            }
        });
        // The result arrives through the callback above, not as a return value.
        modle.getMessageCenter(page);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(int viewType) {
        // All rows share one layout whatever the viewType.
        return new RecycleviewViewHolder(inflateContentView(R.layout.message_center_item_layout));
    }

    @Override
    public void BindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType, int posotion, Object data) {
        RecycleviewViewHolder recyclerViewHolder = (RecycleviewViewHolder) viewHolder;
        final MessageModle item = (MessageModle) data;
        TextView tv_message_title = recyclerViewHolder.findViewById(R.id.tv_message_title);
        tv_message_title.setText(StringUtil.isNotEmpty(item.Title) ? item.Title : "暂无数据");

        TextView tv_message_content = recyclerViewHolder.findViewById(R.id.tv_message_content);
        tv_message_content.setText(StringUtil.isNotEmpty(item.Summary) ? item.Summary : "暂无数据");

        TextView tv_message_time = recyclerViewHolder.findViewById(R.id.tv_message_time);
        tv_message_time.setText(StringUtil.isNotEmpty(item.DateCreated) ? item.DateCreated : "");

        ImageView img_circle_point = recyclerViewHolder.findViewById(R.id.img_circle_point);
        // A missing Readed value counts as "0" (unread), which shows the dot. "1" hides it with
        // INVISIBLE, so the row keeps its layout. Any other value leaves the dot as the reused
        // view already had it.
        String isread = StringUtil.isNotEmpty(item.Readed) ? item.Readed : "0";
        if(isread.equals("0")){
            img_circle_point.setVisibility(View.VISIBLE);
        }else if(isread.equals("1")){
            img_circle_point.setVisibility(View.INVISIBLE);
        }
        // An empty string replaces a missing Id, so the click handlers and deleteMessage never
        // receive null.
        final String id = StringUtil.isNotEmpty(item.Id) ? item.Id : "";
        recyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // The detail screen receives the message Id under the key "id".
                readyGo(MessageCenterDetailActivity.class, bundle);
            }
        });

        recyclerViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reuses the dialog_exit_app layout and relabels its text and OK button for
                // deletion.
                View dialogView = inflateContentView(R.layout.dialog_exit_app);
                TextView tv_exit_text = dialogView.findViewById(R.id.tv_exit_text);
                TextView btn_ok = dialogView.findViewById(R.id.btn_ok);
                tv_exit_text.setText("是否删除消息");
                btn_ok.setText("确定");
                AlertDialog alertDialog = DialogHelper.getViewDialog(getActivity(), dialogView);
                alertDialog.show();

                // Tapping the prompt text also closes the dialog, the same as the cancel button.
                dialogView.findViewById(R.id.tv_exit_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the delete request is sent; the list changes
                        // only after the server confirms.
                        alertDialog.cancel();
                        deleteMessage(id);
                    }
                });
                // 长按已处理，不再打开消息详情
                return true;
            }
        });
    }

    /**
     * Asks the server to delete the message. Only a response that passes ApiHelper.filterError
     * removes the row locally; a failure leaves the list untouched and shows nothing.
     */
    private void deleteMessage(final String id) {
        MessageModle modle = new MessageModle(new ICallback1<BaseRestApi>() {
            @Override
            public void callback(BaseRestApi rectify) {
                if (ApiHelper.filterError(rectify)) {
                    removeMessage(id);
                }
            }
        });
        modle.deleteMessage(id);
    }

    private void removeMessage(String id) {
        // Linear scan for the first row whose Id matches. The break means at most one row is
        // removed, and with no match nothing is removed and no notification is posted.
        for (int i = 0; i < _dataSource.size(); i++) {
            if (id.equals(_dataSource.get(i).Id)) {
                _adapter.removeItem(i);
                NotificationCenter.defaultCenter.postNotification("update_message_update_point");
                break;
            }
        }
    }

    @Override
    public boolean onNotification(Notification notification) {
        // Only the key registered in onCreate is handled; returning false lets other keys pass
        // unhandled.
        if (notification.key.equals("update_message_list")) {
            onRefresh();
            return true;
        }
        return false;
    }
}
