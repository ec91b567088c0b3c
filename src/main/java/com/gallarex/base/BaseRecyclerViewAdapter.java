/*
 * Subclasses supply only subTask, which fills a row for a position. The base inflates the one
 * layout for every row and counts rows from mData. After each bind it sets a click listener on the
 * row that forwards to the screen's OnItemClickListener, when one is set.
 */
package com.gallarex.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter that inflates one row layout, binds it in subTask and reports row taps.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    protected Context mContext;
    /**
     * May be null, which getItemCount treats as zero rows; subclasses read it directly.
     */
    protected List<T> mData;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> data) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mData = data;
    }

    public abstract void subTask(BaseHolder holder, int position);

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, int position) {
        subTask(holder, position);
        // Set anew on every bind, replacing the listener a recycled row carried before.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Takes the position at click time rather than the bound one, so it stays
                    // right after inserts or removals. It is RecyclerView.NO_POSITION (-1) while
                    // the row is being removed.
                    onItemClickListener.OnClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void OnClick(View view, BaseHolder holder, int position);
    }
}
