/*
 * Binds a list of AbstractModel items to card rows in a RecyclerView, each showing an image, a
 * title, a message and a progress spinner. The caller passes the list at construction and replaces
 * it through updateList, which rebinds all rows. Taps on a row and on its image are forwarded to
 * the two listener interfaces set through SetOnItemClickListener and SetOnImageClickListener. The
 * click handlers call these listeners directly, so both must be set before rows can be tapped.
 */
package com.lanvotro.switchiot;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.FadingCircle;

import java.util.ArrayList;

public class SimpleListCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<AbstractModel> modelList;
    private OnItemClickListener mItemClickListener;
    private OnImageClickListener mImageClickListener;

    public SimpleListCardsAdapter(Context _context, ArrayList<AbstractModel> _mList) {
        mContext = _context;
        modelList = _mList;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then notifyDataSetChanged rebinds
     * every visible row.
     */
    public void updateList(ArrayList<AbstractModel> _mlist) {
        modelList = _mlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_list_cards, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            AbstractModel abstractModel = getItem(position);
            ViewHolder myholder = (ViewHolder) holder;
            // getPbWait is a View visibility constant, so the image is disabled exactly while the
            // spinner shows.
            if(abstractModel.getPbWait() == View.VISIBLE) {
                myholder.imgUser.setEnabled(false);
            }
            else {
                myholder.imgUser.setEnabled(true);
            }
            myholder.imgUser.setImageDrawable(abstractModel.getImage());
            myholder.itemTxtTitle.setText(abstractModel.getTitle());
            myholder.itemTxtMessage.setText(abstractModel.getMessage());
            myholder.progressBar.setVisibility(abstractModel.getPbWait());
            // A new listener is attached on every bind and captures that bind's position and list,
            // so it reflects the latest data bound to this holder.
            myholder.imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mImageClickListener.onImageClick(view, position, modelList.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    /**
     * Each holder creates its own FadingCircle, tints it with a fixed color and starts it once, so
     * the spinner is already animating whenever onBindViewHolder makes the progress bar visible.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgUser;
        private TextView itemTxtTitle, itemTxtMessage;
        private ProgressBar progressBar;
        private Sprite fadingCircle;

        public ViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            itemTxtTitle = itemView.findViewById(R.id.item_txt_title);
            itemTxtMessage = itemView.findViewById(R.id.item_txt_message);
            progressBar =  itemView.findViewById(R.id.progress);

            // Spinner drawable used as the progress indicator
            fadingCircle = new FadingCircle();
            progressBar.setIndeterminateDrawable(fadingCircle);
            fadingCircle.setColor(Color.parseColor("#fbaf3a"));
            fadingCircle.start();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads getAdapterPosition at click time instead of a bound index, so the item
                    // passed matches the row's current position after the list has changed.
                    mItemClickListener.onItemClick(itemView, getAdapterPosition(), modelList.get(getAdapterPosition()));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AbstractModel obj);
    }
    public interface OnImageClickListener {
        void onImageClick(View view, int position, AbstractModel obj);
    }

    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    public void SetOnImageClickListener(OnImageClickListener mImageClickListener) {
        this.mImageClickListener = mImageClickListener;
    }

    private AbstractModel getItem(int position) {
        return modelList.get(position);
    }

}
