/*
 * Feeds a RecyclerView of imageFolder entries, one folder tile per entry with a picture, a name
 * and a highlight. The highlighted folder is the path saved as FOLDER_PATH in SharedPref, read
 * once in the constructor. Tapping a tile saves its path there, stores its position in a static
 * field and rebinds every row so the other tiles are repainted white. Unlike LayoutAdapter, no
 * position is kept for an add-folder tile and a single view type is used.
 */
package com.dornelin.gingerimage.mainactivity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornelin.gingerimage.R;
import com.dornelin.gingerimage.utils.SharedPref;

import java.util.List;

public class NewLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LayoutAdapter";
    private List<imageFolder> list;
    private Context context;
    /**
     * Static, so all instances of this adapter share it; it is -1 until a row matches or is
     * clicked.
     */
    private static int lastClickedPosition = -1;
    private int selectedItem = -1;
    /**
     * Copy of the saved folder path, updated on each click.
     */
    private String folderPath;

    private AddNewAlbumInterface addNewAlbumInterface;


    public interface AddNewAlbumInterface {
        void getAddNewAlbumData(int position);
    }

    /**
     * Reads the saved folder once; a change made elsewhere is not seen here until a new adapter is
     * built.
     */
    public NewLayoutAdapter(List<imageFolder> list, Context context) {
        this.list = list;
        this.context = context;
        folderPath = SharedPref.getInstance(context).getFOLDER_PATH();
        Log.i(TAG, "Get Shared Prefrence Path" + folderPath);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the folder layout, so the casts to ViewHolder in onBindViewHolder always
        // hold.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dcim_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Log.i("TAG", "onBindViewHolder: folderPath:" + folderPath);
        Log.i(TAG, "List paths:" + list.get(position).getPath());

        // The text "empty" marks a folder with no first picture. Loading is skipped for it, and a
        // recycled row drops the picture or pending load of its previous folder for the folder
        // icon. getFirstPic must not be null.
        if (!list.get(position).getFirstPic().equals("empty")) {
            Log.d(TAG, "Picasso Imageview: " + list.get(position).getFirstPic());
            Glide.with(context).load(list.get(position).getFirstPic())
                    .centerCrop()
                    .into(((ViewHolder) holder).ivDC);
        } else {
            Glide.with(context).clear(((ViewHolder) holder).ivDC);
            ((ViewHolder) holder).ivDC.setImageResource(R.drawable.folder);
        }
        ViewHolder viewHolder = (ViewHolder) holder;

        // The null check lets the adapter be built before any folder is chosen; the saved path is
        // compared with each row so the choice is highlighted again after a rebuild.
        if (folderPath != null) {
            if (folderPath.equals(list.get(position).getPath())) {
                lastClickedPosition = position;
                Log.i(TAG, "Condition true");
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
            } else {
                Log.i(TAG, "else onBindViewHolder: ");

            }
        }

        viewHolder.tvName.setText(list.get(position).getFolderName());
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is saved before the repaint so that MyAlarm moves later pictures into
                // this folder.
                folderPath = list.get(position).getPath();
                Log.i(TAG, "onClick: folderPath:" + folderPath);
                SharedPref.getInstance(context).setFOLDER_PATH(folderPath);
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
                lastClickedPosition = position;
                // Rebinding all rows clears the highlight from the tile chosen before.
                notifyDataSetChanged();
            }
        });
        try {

            // Rows that are not highlighted are set to white, since a recycled view keeps the
            // color of the row it showed before.
            if (lastClickedPosition == position) {
                Log.i("TAG", "if onClick: " + selectedItem +"\n"+list.get(selectedItem).getPath());
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
            } else {
                Log.i("TAG", "else onClick: " + position);
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One tile per entry; an empty list shows nothing.
        return list.size();
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivDC;
        private LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvDcNameId);
            ivDC = itemView.findViewById(R.id.ivDCFolderId);
            linearLayout = itemView.findViewById(R.id.linearLayoutId);
        }
    }


}
