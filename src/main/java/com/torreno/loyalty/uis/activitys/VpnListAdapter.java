/*
 * Binds a list of VpnInfo entries into rows of the adapter_vpn layout. Each row shows an icon, a
 * title, a ping label and a check mark. The check mark is on when the entry's getStrNo matches the
 * VPN held in AppState. Row taps go to whichever OnVpnClickListener was last given to
 * setClickListener. Rows get spacing by position: 30dp above the first row and 30dp below the
 * last.
 */
package com.torreno.loyalty.uis.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreno.loyalty.R;
import com.torreno.loyalty.https.bean.VpnInfo;
import com.torreno.loyalty.tools.common.CommonUtils;
import com.torreno.loyalty.tools.memory.AppState;

import java.util.List;

public class VpnListAdapter extends RecyclerView.Adapter<VpnListAdapter.ViewHolder>{
    /**
     * Receives the adapter position and the VpnInfo bound to a row when that row's root layout is
     * tapped.
     */
    public interface OnVpnClickListener{
        void onVpnClick(int pos,VpnInfo vpnInfo);
    }
    private Context context;
    /**
     * Read on every bind and count, so a change to this list shows only after the adapter is
     * notified in the usual RecyclerView way.
     */
    private List<VpnInfo> vpnList;
    /**
     * Stays null until setClickListener is called, and taps are ignored while it is null.
     */
    private OnVpnClickListener clickListener;

    public VpnListAdapter(Context context, List<VpnInfo> vpnList){
        this.context = context;
        this.vpnList = vpnList;
    }
    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VpnInfo vpnInfo = vpnList.get(position);
        // The cast needs rootLayout's params to come from the RecyclerView, so R.id.layout must be
        // the row view attached directly to the list.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
        // Both margins are set in every branch because holders are reused, and a recycled last-row
        // holder would otherwise keep its 30dp bottom. A one-item list takes this first branch,
        // giving 30dp top and 0 bottom.
        if(position == 0){
            params.topMargin = CommonUtils.dpToPx(30);
            params.bottomMargin = CommonUtils.dpToPx(0);
        }else if(position == vpnList.size()-1){
            params.topMargin = CommonUtils.dpToPx(15);
            params.bottomMargin = CommonUtils.dpToPx(30);
        }else{
            params.topMargin = CommonUtils.dpToPx(15);
            params.bottomMargin = CommonUtils.dpToPx(0);
        }
        holder.rootLayout.setLayoutParams(params);

        CommonUtils.loadRoundedImage(context,CommonUtils.getIconResId(vpnInfo),holder.iconView,4);
        holder.nameView.setText(CommonUtils.getDisplayTitle(vpnInfo));
        // A time of 85 shows "Ping:85ms". Zero, negative values and exactly 10000 all show
        // "Ping:N/A".
        if (vpnInfo.getTime()>0 && vpnInfo.getTime()!=10000){
            holder.pingView.setText("Ping:"+vpnInfo.getTime()+"ms");
        }else{
            holder.pingView.setText("Ping:N/A");
        }

        // Both branches set an image, so a reused holder never keeps the previous row's check
        // state.
        if(AppState.getInstance().getVpnInfo()!=null && AppState.getInstance().getVpnInfo().getStrNo() == vpnInfo.getStrNo()){
            holder.checkView.setImageResource(R.mipmap.icon_checked);
        }else{
            holder.checkView.setImageResource(R.mipmap.icon_nochecked);
        }

        // clickListener is read at tap time, so a listener set after binding still receives clicks
        // for rows bound earlier.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener!=null){
                    clickListener.onVpnClick(position,vpnInfo);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params,
        // which onBindViewHolder relies on, without adding the row to the parent here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vpn, parent, false);
        return new ViewHolder(itemView);
    }

    public void setClickListener(OnVpnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return vpnList.size();
    }

    /**
     * Looks up the five views once per inflated row so that binds only set their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView nameView;
        public TextView pingView;
        public ImageView checkView;
        public LinearLayout rootLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            pingView = itemView.findViewById(R.id.ping);
            checkView = itemView.findViewById(R.id.check);
            rootLayout = itemView.findViewById(R.id.layout);
        }
    }
}
