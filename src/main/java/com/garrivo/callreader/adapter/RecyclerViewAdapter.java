package com.garrivo.callreader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivo.callreader.R;
import com.garrivo.callreader.pojo.ContactsPOJO;
import com.garrivo.callreader.utils.AnimationUtil;

import java.util.ArrayList;

/**
 * Binds ContactsPOJO rows to carditemview cards and slides each bound card in from the direction
 * of scrolling.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    ArrayList<ContactsPOJO> arrayList = new ArrayList<ContactsPOJO>();
    /**
     * Last bound position; compared with the next bound position to choose the slide direction.
     */
    int previousPosition = 0;

    public RecyclerViewAdapter(ArrayList<ContactsPOJO> arrayList) {
        // Keeps the caller's list itself, so outside changes to it show up after a notify call.
        this.arrayList = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carditemview, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The contact ID is used directly as a drawable resource ID for the logo.
        myViewHolder.c_image.setImageResource(arrayList.get(position).getContactID());
        myViewHolder.c_name.setText(arrayList.get(position).getCotacctName());
        myViewHolder.c_num.setText(arrayList.get(position).getConatactNumber());
        try {
            // Rows whose contact ID is 1000 show no call-type icon, even in a recycled holder;
            // any exception while setting the icon is swallowed.
            if (arrayList.get(position).getContactID() != 1000) {
                myViewHolder.c_type.setImageResource(arrayList.get(position).getCalltype());
            } else {
                myViewHolder.c_type.setImageDrawable(null);
            }
        } catch (Exception e) {

        }
        // Slide in from below when scrolling down, from above when scrolling up
        if (position > previousPosition) {
            AnimationUtil.animate(myViewHolder, true);
        } else {
            AnimationUtil.animate(myViewHolder, false);
        }
        // Updated on every bind, so a rebind at a lower position animates downward from above.
        previousPosition = position;

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setFilter(ArrayList<ContactsPOJO> contacts) {
        // Keeps the given list itself, as the constructor does, so a row the screen removes from
        // that list leaves the adapter too.
        arrayList = contacts;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView c_image, c_type;
        TextView c_name, c_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            c_image = (ImageView) itemView.findViewById(R.id.c_logo);
            c_name = (TextView) itemView.findViewById(R.id.c_name);
            c_num = (TextView) itemView.findViewById(R.id.c_num);
            c_type = (ImageView) itemView.findViewById(R.id.c_type);
        }
    }
}
