/*
 * Shows languages in a RecyclerView: each map in the given list supplies its "lang" value as the
 * text of one row inflated from row_wish_list. The adapter keeps the caller's list by reference,
 * so edits to that list show after the adapter is notified.
 */
package com.dravenia.translatesms.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenia.translatesms.DatabaseHelper;
import com.dravenia.translatesms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.MyViewHolder> {
    private DatabaseHelper db;
    private ArrayList<HashMap<String, String>> mDataList;
    private Activity mContext;
    private View itemView;

    public LanguageListAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList) {
        db = new DatabaseHelper(activity);
        mContext = activity;
        mDataList = dataList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
         // Position indexes the list directly, so removing entries without notifying the adapter
         // can make get throw IndexOutOfBoundsException.
         holder.langTextView.setText(mDataList.get(position).get("lang"));
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return mDataList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row's layout params resolve.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wish_list, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView langTextView;
        private Button deleteButton;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind only sets text.
            langTextView = itemView.findViewById(R.id.langTextView);
            deleteButton = itemView.findViewById(R.id.deleteButton);

        }
    }
}
