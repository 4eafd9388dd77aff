/*
 * Binds notification messages and dates into rows with a fixed logo, and asks
 * NotificationsFragment for the next page when the last counted row is bound. The row count comes
 * only from totalItemsCount, which starts at zero, so no rows show until setTotalItemsCount is
 * called. Paging requests stop once the fragment's lastNotificationFound flag is true.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenledor.apps.alhafizanimalfeed.R;
import com.squareup.picasso.Picasso;

import fragments.NotificationsFragment;

import java.util.ArrayList;

import model.NotificationModel;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    public NotificationModel clickedNotificationModel = null;
    public NotificationModel notificationModel = null;
    public int clickedPosition;
    private NotificationsFragment notificationsFragment;
    private Context context;
    private ArrayList<NotificationModel> notificationModelArrayList;
    private int totalItemsCount = 0;

    public NotificationsAdapter(Context context, ArrayList<NotificationModel> notificationModelArrayList, NotificationsFragment notificationsFragment) {
        this.context = context;
        this.notificationModelArrayList = notificationModelArrayList;
        this.notificationsFragment = notificationsFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_notification, parent, false));

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // getItemCount reports totalItemsCount rather than the list size, so that count must not
        // exceed the list length or this get throws IndexOutOfBoundsException.
        notificationModel = notificationModelArrayList.get(position);

        holder.tvMessage.setText(notificationModel.getNarration());
        holder.tvDateTime.setText(notificationModel.getVrdate());

        // Loads a bundled drawable, so every row shows the same logo.
        Picasso.get().load(R.drawable.ic_ds_logo_small).into(holder.ivLogo);

        // Reaching the last row loads the next page
        if (!notificationsFragment.lastNotificationFound) {
            // For example, with totalItemsCount 20, binding position 19 calls fetchNotifications.
            // Binding row 19 again, such as after scrolling back to it, calls it again.
            if (position == (totalItemsCount) - 1) {
                notificationsFragment.fetchNotifications();
            }
        }


    }

    @Override
    public int getItemCount() {
        // Returns the stored count, not the list size; adding to the list has no effect on the row
        // count until this count is updated.
        return totalItemsCount;
    }

    public int getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(int totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View row;

        private ImageView ivLogo;

        private TextView tvMessage;
        private TextView tvDateTime;

        MyViewHolder(View view) {

            super(view);

            row = view;
            ivLogo = (ImageView) row.findViewById(R.id.ivLogo);

            tvMessage = (TextView) row.findViewById(R.id.tvMessage);
            tvDateTime = (TextView) row.findViewById(R.id.tvDateTime);
        }
    }
}
