/*
 * Feeds a RecyclerView of media folders from a list of ModelClass rows, where position 0 is an
 * add-folder tile and every later position is a folder tile with a picture and a name. Tapping the
 * add tile calls back into the hosting context, which must implement AddNewAlbumInterface. Tapping
 * a folder tile saves its path through SharedPref as the chosen folder, stores its position in a
 * static field and rebinds the whole list so the other folder tiles are repainted white. The
 * chosen path is read from SharedPref once in the constructor and afterwards changes only through
 * clicks.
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

public class LayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LayoutAdapter";
    private List<ModelClass> list;
    private Context context;
    /**
     * Static, so every instance of this adapter shares it; it holds the highlighted position and
     * is -1 until a row matches or is clicked.
     */
    private static int lastClickedPosition = -1;
    private int selectedItem = -1;
    /**
     * Copy of the saved FOLDER_PATH; a row whose path equals it is painted with red_color.
     */
    private String folderPath;

    /**
     * The hosting context, cast in the constructor; it receives taps on the add-folder tile.
     */
    private AddNewAlbumInterface addNewAlbumInterface;

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder to pick the
     * layout and holder class.
     */
    private static int TYPE_ADD_FOLDER = 1;
    private static int TYPE_VIEW_FOLDERS = 2;


    public interface AddNewAlbumInterface {
        void getAddNewAlbumData(int position);
    }

    /**
     * The context must implement AddNewAlbumInterface, or the cast throws ClassCastException when
     * the adapter is built.
     */
    public LayoutAdapter(List<ModelClass> list, Context context) {
        this.list = list;
        this.context = context;
        addNewAlbumInterface = (AddNewAlbumInterface) context;
        folderPath = SharedPref.getInstance(context).getFOLDER_PATH();
        Log.i(TAG, "Get Shared Prefrence Path" + folderPath);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;

        // Type 1 (position 0) gets the add-folder layout in a ViewHolderTwo; every other type gets
        // the folder layout in a ViewHolder, so the casts in onBindViewHolder match the view type.
        if (viewType == TYPE_ADD_FOLDER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_folder_custom_layout, parent, false);
            return new ViewHolderTwo(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dcim_layout, parent, false);

        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The add tile takes up list entry 0 too, so these reads happen for it as well, but its
        // data is only logged.
        String thumbnailImg = list.get(position).getThumbnail();
        String folderName = list.get(position).getStName();
        String stPath = list.get(position).getStPath();

        Log.d("ModelClassTest", "File: " + thumbnailImg);
        Log.d("ModelClassTest", "Direct: " + folderName);
        Log.d("ModelClassTest", "Path: " + stPath);


        if (getItemViewType(position) == TYPE_ADD_FOLDER) {
            ((ViewHolderTwo) holder).addFolderLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile only sits at position 0, so the callback always receives 0.
                    addNewAlbumInterface.getAddNewAlbumData(position);
                }
            });
        } else {

            Log.i("TAG", "onBindViewHolder: folderPath:" + folderPath);
            Log.i(TAG, "List paths:" + list.get(position).getStPath());

            // The text "empty" marks a folder with no thumbnail. Loading is skipped for it, and a
            // recycled row drops the thumbnail or pending load of its previous folder for the
            // folder icon. The thumbnail must not be null, since equals is called on it.
            if (!list.get(position).getThumbnail().equals("empty")) {
                Log.d(TAG, "Picasso Imageview: " + list.get(position).getThumbnail());
                Glide.with(context).load(list.get(position).getThumbnail())
                        .centerCrop()
                        .into(((ViewHolder) holder).ivDC);
            } else {
                Glide.with(context).clear(((ViewHolder) holder).ivDC);
                ((ViewHolder) holder).ivDC.setImageResource(R.drawable.folder);
            }
            ViewHolder viewHolder = (ViewHolder) holder;

            // folderPath is null until a folder is chosen, and then no row matches.
            if (list.get(position).getStPath().equals(folderPath)) {
                // A row whose path matches the saved folder becomes the highlighted position, so a
                // saved choice shows again after the adapter is rebuilt.
                lastClickedPosition = position;
                Log.i(TAG, "Condition true");
                viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
            } else {
                Log.i(TAG, "else onBindViewHolder: ");

            }

            viewHolder.tvName.setText(list.get(position).getStName());
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is saved first so that MyAlarm and adapters built later read the
                    // new folder; notifyDataSetChanged then rebinds every row so the previous
                    // highlight is cleared.
                    folderPath = list.get(position).getStPath();
                    Log.i(TAG, "onClick: folderPath:" + folderPath);
                    SharedPref.getInstance(context).setFOLDER_PATH(folderPath);
                    viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
                    lastClickedPosition = position;
                    notifyDataSetChanged();
                }
            });
            try {

                // Rows other than the highlighted one are reset to white, which matters because a
                // recycled view keeps the background of the row it showed before.
                if (lastClickedPosition == position) {
                    Log.i("TAG", "if onClick: " + selectedItem +"\n"+list.get(selectedItem).getStPath());
                    viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.red_color));
                } else {
                    Log.i("TAG", "else onClick: " + position);
                    viewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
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

    public static class ViewHolderTwo extends RecyclerView.ViewHolder {
        private LinearLayout addFolderLinearLayout;

        public ViewHolderTwo(View itemView) {
            super(itemView);

            addFolderLinearLayout = itemView.findViewById(R.id.addFolderLinearLayoutId);
        }
    }

    /**
     * Only position 0 is the header; for example, a list of 5 entries shows 1 add tile and 4
     * folder tiles.
     */
    @Override
    public int getItemViewType(int position) {
        //if my position is header here I return type header
        if (isPositionHeader(position))
            return TYPE_ADD_FOLDER;
        else
            return TYPE_VIEW_FOLDERS;
    }

    private boolean isPositionHeader(int position) {

        if (position == 0)
            return true;
        else
            return false;
    }


}
