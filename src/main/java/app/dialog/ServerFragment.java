/*
 * Shows a paged list of servers of one of two types, "1" for the first tab and "0" for the second,
 * fetched in background tasks from ServerApi and appended to the shared servers list that
 * ServerAdapter renders. page, type and noMoreData are shared state: tab clicks and
 * pull-to-refresh reset them to page 1 and start a fresh load, while reaching the bottom and then
 * stopping the scroll advances page and loads the next page. When the server reports its last
 * page, a marker row with isOver set is appended so the adapter draws an end row. initViews must
 * run before loadServers, because it creates the list and adapter that the task's result handler
 * uses.
 */
package app.dialog;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wancms.sdk.domain.ServerResult;
import com.wancms.sdk.util.MResource;

import app.util.ServerApi;

import java.util.ArrayList;
import java.util.List;

public class ServerFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    public TextView alreadyText;
    public TextView soonText;
    public ListView serverList;
    public List<ServerResult.ListsBean> servers;
    public ServerAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set once the last page has arrived; while it is true, reaching the bottom only shows a toast
     * instead of loading.
     */
    public boolean noMoreData = false;//没有更多数据
    /**
     * One-based number of the most recently requested page.
     */
    public  int page = 1;
    public String type = "1";
    /**
     * The latest task, kept so that a reload from page 1 can cancel the one before it.
     */
    public AsyncTask<Void, Void, ServerResult> loadTask;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_server"), container, false);
        initViews();
        loadServers();
        serverList.setAdapter(adapter);
        return rootView;
    }

    public void initViews() {
        alreadyText = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "Already_text"));
        soonText  = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "soon_text"));
        alreadyText.setOnClickListener(this);
        soonText.setOnClickListener(this);
        serverList = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "sever_list"));
        refreshLayout = rootView.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override

            public void onRefresh() {
                // The list is emptied and the adapter notified before loading, and the spinner is
                // hidden at once rather than when the load finishes.
                servers.clear();
                noMoreData = false;
                page = 1;
                adapter.notifyDataSetChanged();
                loadServers();
                refreshLayout.setRefreshing(false);
            }

        });


        servers = new ArrayList<>();
        adapter = new ServerAdapter();
        serverList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row is visible and cleared in onScrollStateChanged, so
            // each bottom reach triggers at most one load when scrolling goes idle.
            public boolean reachedEnd = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading waits until scrolling stops at the bottom, instead of firing on every
                // onScroll call that sees the last row.
                if (reachedEnd && scrollState == SCROLL_STATE_IDLE) {
                    // 用户停止滚动
                    // 在这里处理加载更多事件
                    if(!noMoreData){
                        // page is advanced before the request is made; if the request fails,
                        // onPostExecute moves it back.
                        page = page +1;
                        loadServers();
                    }
                    else{
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    // 重置标志
                    reachedEnd = false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter row is at least partly on screen; the totalItemCount
                // check keeps an empty list from counting as the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    // 当滚动到底部时标志设为true
                    reachedEnd = true;
                }
            }
        });
    }

    public void loadServers() {
        // Only a reset to page 1 cancels the previous task, since that task's rows belong to a
        // list that was just cleared; loads of later pages do not cancel one another. A cancelled
        // AsyncTask skips onPostExecute.
        if (page == 1 && loadTask != null) {
            loadTask.cancel(true); // 列表已清空，之前的请求作废
        }
        loadTask = new AsyncTask<Void, Void, ServerResult>() {
            // Page and type are captured when the task is built, so later changes to the fields do
            // not alter what this task requests or how it rolls back.
            final int taskPage = page;
            final String taskType = type;

            @Override
            public ServerResult doInBackground(Void... params) {
                try {
                    // Runs off the main thread; any exception becomes a null result.
                    return ServerApi.getInstance(getActivity()).getServers("" + taskPage, taskType);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }


            }

            @Override
            public void onPostExecute(ServerResult serverResult) {
                super.onPostExecute(serverResult);
                // 请求失败时没有结果，页码退回以便重新加载该页
                if (serverResult == null) {
                    // Steps back one page without going below 1; for example, a failed page 3
                    // leaves page at 2, so the next bottom reach asks for 3 again, while a failed
                    // page 1 stays at 1.
                    page = Math.max(1, taskPage - 1);
                    return;
                }
                if (serverResult.getLists() != null && serverResult.getLists().size() != 0) {
                    servers.addAll(serverResult.getLists());
                }

                adapter.notifyDataSetChanged();
                // Using >= means a reported current page beyond the total also ends paging; the
                // marker row carries no server data and is appended after the real rows.
                if (serverResult.getNow_page() >= serverResult.getTotal_page()) {
                    noMoreData = true;
                    ServerResult.ListsBean endRow = new ServerResult.ListsBean();
                    endRow.isOver = true;
                    servers.add(endRow);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {

        // Both tabs follow the same steps: swap the highlighted background and text colour, clear
        // the list, reset paging and load page 1 of the new type, which cancels any running task.
        if (v.getId() == alreadyText.getId()) {
            alreadyText.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "kf_press_bg"));
            soonText.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "kf_normal_bg"));
            alreadyText.setTextColor(Color.parseColor("#ffff802f"));
            soonText.setTextColor(Color.parseColor("#ff99a6a0"));
            servers.clear();
            adapter.notifyDataSetChanged();
            page =1;
            noMoreData = false;
            type = "1";
            loadServers();
        }
        if (v.getId() == soonText.getId()) {
            alreadyText.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "kf_normal_bg"));
            soonText.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "kf_press_bg"));
            alreadyText.setTextColor(Color.parseColor("#ff99a6a0"));
            soonText.setTextColor(Color.parseColor("#ffff802f"));
            servers.clear();
            adapter.notifyDataSetChanged();
            page =1;
            noMoreData = false;
            type = "0";
            loadServers();
        }

    }

    public class ServerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View view = ViewGroup.inflate(getContext(), MResource.getIdByName(getActivity(), "layout", "wancms_server_item"), null);
            TextView itemTimeDay = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_time_day"));
            TextView itemTimeHour = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_time_hour"));
            TextView itemServerNumber = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_number"));
            TextView itemServerXian = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_xian"));
            LinearLayout itemServerLine = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_li1"));
            // For the end marker, the row hides its server parts; for normal rows, each null field
            // is skipped, leaving whatever text the layout already holds.
            if (servers.get(position).isOver) {
                itemServerXian.setVisibility(View.GONE);
                itemServerLine.setVisibility(View.GONE);
            } else {
                if(servers.get(position).getDay()!=null) {
                    itemTimeDay.setText(servers.get(position).getDay());
                }
                if(servers.get(position).getHour()!=null) {
                    itemTimeHour.setText(servers.get(position).getHour());
                }
                if(servers.get(position).getServername()!=null) {
                    itemServerNumber.setText(servers.get(position).getServername());
                }
            }
            return view;
        }
    }
}
