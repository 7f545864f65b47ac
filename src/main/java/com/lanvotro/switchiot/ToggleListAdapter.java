/*
 * Builds one row layout per visible item and binds each row from the AbstractModel at its
 * position. Taps on a row and user flips of its switch go to the listeners set through
 * SetOnItemClickListener and SetOnCheckedListener. Both listeners have to be set before the user
 * touches a row, because the handlers call them without a null check. The adapter and its caller
 * share one list object, so a change made by the caller shows only after a notify or updateList.
 */
package com.lanvotro.switchiot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows AbstractModel items as rows with a title, a message and a switch for the checked state.
 * Like SimpleListCardsAdapter it keeps the caller's list object, so changes show after updateList.
 */
public class ToggleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<AbstractModel> modelList;
    private OnItemClickListener mItemClickListener;
    private OnCheckedListener mCheckedListener;

    /**
     * The list object is kept, not copied, so the caller's later edits are what gets drawn.
     */
    public ToggleListAdapter(Context _context, ArrayList<AbstractModel> _mList) {
        mContext = _context;
        modelList = _mList;
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void updateList(ArrayList<AbstractModel> _mlist) {
        modelList = _mlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toggle_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so this check only narrows the type to reach
        // the row's views.
        if (holder instanceof ViewHolder) {
            final AbstractModel abstractModel = modelList.get(position);
            final ViewHolder myholder = (ViewHolder) holder;
            myholder.itemTxtTitle.setText(abstractModel.getTitle());
            myholder.itemTxtMessage.setText(abstractModel.getMessage());
            // The listener is detached while the stored state is drawn, so binding a row never
            // reports a flip; only the user's flips reach SetOnCheckedListener's listener.
            myholder.switchChecked.setOnCheckedChangeListener(null);
            myholder.switchChecked.setChecked(abstractModel.isChecked());
            myholder.switchChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the flip happens, not the position captured at
                    // bind time, so it still follows the row after items are inserted or removed.
                    mCheckedListener.onChecked(buttonView, isChecked, myholder.getAdapterPosition(), abstractModel);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the list object the adapter holds right now, whichever was passed
        // last to the constructor or to updateList.
        return modelList.size();
    }

    /**
     * This is an inner class, not a static one, so its click handler can reach modelList and
     * mItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTxtTitle, itemTxtMessage;
        private SwitchCompat switchChecked;

        public ViewHolder(final View itemView) {
            super(itemView);
            itemTxtTitle = itemView.findViewById(R.id.item_txt_title);
            itemTxtMessage = itemView.findViewById(R.id.item_txt_message);
            switchChecked = itemView.findViewById(R.id.switch_checked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the position and the model are looked up at tap time, from the list the
                    // adapter currently holds.
                    mItemClickListener.onItemClick(itemView, getAdapterPosition(), modelList.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AbstractModel obj);
    }

    public interface OnCheckedListener {
        void onChecked(View view, boolean isChecked, int position, AbstractModel obj);
    }

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void SetOnCheckedListener(OnCheckedListener mCheckedListener) {
        this.mCheckedListener = mCheckedListener;
    }
}
