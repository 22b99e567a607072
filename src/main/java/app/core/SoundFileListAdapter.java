/*
 * Shows recording files as RecyclerView rows and keeps them in step with conversion progress and
 * renames. The adapter owns its own list of immutable SoundFile protobuf messages. Each update
 * finds the first item with a matching file id, rebuilds it through a builder, swaps it in and
 * notifies that row, so onBindViewHolder redraws it. Binding picks one of four layouts by file
 * status, and row and button taps go to the ItemActionListener with the item at the bound
 * position.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.ProtocolStringList;
import com.torsazo.companion.R;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;

import java.util.ArrayList;
import java.util.List;

public class SoundFileListAdapter extends RecyclerView.Adapter<SoundFileListAdapter.RecordViewHolder> {
   /**
    * Adapter-owned list; callers' lists are copied in and never kept, so later changes to them do
    * not reach the rows.
    */
   public final List<SoundProto.SoundFile> items = new ArrayList<>();
   /**
    * May be null; every click handler checks it before calling.
    */
   public ItemActionListener listener;
   public final Context context;

   public SoundFileListAdapter(Context context) {
      this(context, null);
   }

   public SoundFileListAdapter(Context context, List<SoundProto.SoundFile> list) {
      this.context = context;
      if (list != null) {
         this.items.addAll(list);
      }
   }

   /**
    * Static accessors used by the anonymous click listeners inside onBindViewHolder.
    */
   public static ItemActionListener getListener(SoundFileListAdapter adapter) {
      return adapter.listener;
   }

   public static List getItems(SoundFileListAdapter adapter) {
      return adapter.items;
   }

   public final void bindKeywordTags(Context context, ProtocolStringList keywords, LinearLayout tagLayout) {
      // Rows are recycled, so tags from a previous binding are cleared before new ones are added.
      tagLayout.removeAllViews();

      for(int index = 0; index < keywords.size(); ++index) {
         // Each tag needs its own params, otherwise the margin of later tags also shifts the first one.
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         TextView tagView = new TextView(context);
         // Only tags after the first get an 8 dp left gap, so the first tag sits flush with its
         // container.
         if (index > 0) {
            params.setMargins(DensityUtils.dpToPx(context, 8.0F), 0, 0, 0);
         }

         tagView.setText(keywords.get(index));
         // Sp units, so the 12 follows the user's font scale.
         tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
         tagView.setTextColor(context.getResources().getColor(R.color.record_detail_text_color));
         tagView.setBackgroundResource(R.drawable.bg_record_detail_text);
         tagView.setPadding(DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 2.0F), DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 2.0F));
         tagView.setLayoutParams(params);
         tagLayout.addView(tagView);
      }

   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   public void removeItem(String fileId) {
      // Removes only the first item whose file id matches; with no match, nothing changes and
      // nothing is notified.
      int index = 0;

      while(true) {
         if (index < this.items.size()) {
            if (!this.items.get(index).getFileId().equals(fileId)) {
               ++index;
               continue;
            }

            this.items.remove(index);
            this.notifyItemRemoved(index);
            // Later rows are rebound because their click listeners captured their old positions.
            // Example: with five items, removing index 1 notifies a removal at 1 and a change over
            // positions 1 to 3, the three items that moved up.
            this.notifyItemRangeChanged(index, this.items.size() - index);
         }

         return;
      }
   }

   /**
    * A percentage of exactly 100 marks the item CONVERTED and stores firstParagraph. Below 100
    * marks it CONVERTING and keeps the old paragraph. Above 100, or NaN, leaves the item as it is
    * but still notifies the row.
    */
   public void updateProgress(String fileId, float percentage, String firstParagraph) {
      for(int index = 0; index < this.items.size(); ++index) {
         if (this.items.get(index).getFileId().equals(fileId)) {
            SoundProto.SoundFile file;
            if (percentage == 100.0F) {
               SoundProto.FileStatus status = SoundProto.FileStatus.CONVERTED;
               // Messages are immutable, so every field is copied into a new builder; a SoundFile
               // field left out of this chain would be reset to its default. The percentage is
               // stored with String.valueOf, so 100.0f becomes "100.0".
               file = SoundProto.SoundFile.newBuilder().setDeviceId(this.items.get(index).getDeviceId()).setFileId(this.items.get(index).getFileId()).setFileName(this.items.get(index).getFileName()).setFileUrl(this.items.get(index).getFileUrl()).setFileSize(this.items.get(index).getFileSize()).setDuration(this.items.get(index).getDuration()).setTimestamp(this.items.get(index).getTimestamp()).setSpeakerNum(this.items.get(index).getSpeakerNum()).addAllFlags(this.items.get(index).getFlagsList()).setFileStatus(status).setDeviceType(this.items.get(index).getDeviceType()).setPercentage(String.valueOf(percentage)).setFirstParagraph(firstParagraph).addAllKeywords(this.items.get(index).getKeywordsList()).build();
            } else if (percentage < 100.0F) {
               SoundProto.FileStatus status = SoundProto.FileStatus.CONVERTING;
               // Example: 42.5f is stored as "42.5", which onBindViewHolder shows as 42.5%.
               file = SoundProto.SoundFile.newBuilder().setDeviceId(this.items.get(index).getDeviceId()).setFileId(this.items.get(index).getFileId()).setFileName(this.items.get(index).getFileName()).setFileUrl(this.items.get(index).getFileUrl()).setFileSize(this.items.get(index).getFileSize()).setDuration(this.items.get(index).getDuration()).setTimestamp(this.items.get(index).getTimestamp()).setSpeakerNum(this.items.get(index).getSpeakerNum()).addAllFlags(this.items.get(index).getFlagsList()).setFileStatus(status).setDeviceType(this.items.get(index).getDeviceType()).setPercentage(String.valueOf(percentage)).setFirstParagraph(this.items.get(index).getFirstParagraph()).addAllKeywords(this.items.get(index).getKeywordsList()).build();
            } else {
               file = this.items.get(index);
            }

            this.items.set(index, file);
            this.notifyItemChanged(index);
            return;
         }
      }

   }

   /**
    * Replaces the name and the whole flag list. The builder starts empty, so the old flags are
    * dropped and only the given ones are kept. Status, progress, paragraph and keywords are
    * carried over.
    */
   public void updateNameAndFlags(String fileId, String fileName, ArrayList<Integer> flags) {
      for(int index = 0; index < this.items.size(); ++index) {
         if (this.items.get(index).getFileId().equals(fileId)) {
            SoundProto.SoundFile file = SoundProto.SoundFile.newBuilder().setDeviceId(this.items.get(index).getDeviceId()).setFileId(this.items.get(index).getFileId()).setFileName(fileName).addAllFlags(flags).setFileUrl(this.items.get(index).getFileUrl()).setFileSize(this.items.get(index).getFileSize()).setDuration(this.items.get(index).getDuration()).setTimestamp(this.items.get(index).getTimestamp()).setSpeakerNum(this.items.get(index).getSpeakerNum()).setFileStatus(this.items.get(index).getFileStatus()).setDeviceType(this.items.get(index).getDeviceType()).setPercentage(this.items.get(index).getPercentage()).setFirstParagraph(this.items.get(index).getFirstParagraph()).addAllKeywords(this.items.get(index).getKeywordsList()).build();
            this.items.set(index, file);
            this.notifyItemChanged(index);
            return;
         }
      }

   }

   /**
    * Changes only the name; the flags and every other copied field stay as they were.
    */
   public void updateFileName(String fileId, String fileName) {
      for(int index = 0; index < this.items.size(); ++index) {
         if (this.items.get(index).getFileId().equals(fileId)) {
            SoundProto.SoundFile file = SoundProto.SoundFile.newBuilder().setDeviceId(this.items.get(index).getDeviceId()).setFileId(this.items.get(index).getFileId()).setFileName(fileName).setFileUrl(this.items.get(index).getFileUrl()).setFileSize(this.items.get(index).getFileSize()).setDuration(this.items.get(index).getDuration()).setTimestamp(this.items.get(index).getTimestamp()).setSpeakerNum(this.items.get(index).getSpeakerNum()).addAllFlags(this.items.get(index).getFlagsList()).setFileStatus(this.items.get(index).getFileStatus()).setDeviceType(this.items.get(index).getDeviceType()).setPercentage(this.items.get(index).getPercentage()).setFirstParagraph(this.items.get(index).getFirstParagraph()).addAllKeywords(this.items.get(index).getKeywordsList()).build();
            this.items.set(index, file);
            this.notifyItemChanged(index);
            return;
         }
      }

   }

   @Override
   public void onBindViewHolder(RecordViewHolder holder, final int position) {
      holder.nameView.setText(this.items.get(position).getFileName());
      holder.timeView.setText(TimeFormatUtils.formatTimestamp(this.items.get(position).getTimestamp()));
      // The listener captures position at bind time but reads items at click time, so it relies on
      // rows being rebound after any shift, as removeItem does.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (SoundFileListAdapter.getListener(SoundFileListAdapter.this) != null) {
               SoundFileListAdapter.getListener(SoundFileListAdapter.this).onItemClick((SoundProto.SoundFile)SoundFileListAdapter.getItems(SoundFileListAdapter.this).get(position));
            }

         }
      });
      // Only TIC_MEET and TIC_WATCH set a source label, each formatted into the same
      // record_source_format string.
      if (this.items.get(position).getDeviceType() == ConstantProto.DeviceType.TIC_MEET) {
         TextView sourceView = holder.sourceView;
         Context context = this.context;
         sourceView.setText(context.getString(R.string.record_source_format, new Object[]{context.getString(R.string.record_source_ticmeet)}));
      } else if (this.items.get(position).getDeviceType() == ConstantProto.DeviceType.TIC_WATCH) {
         TextView sourceView = holder.sourceView;
         Context context = this.context;
         sourceView.setText(context.getString(R.string.record_source_format, new Object[]{context.getString(R.string.record_source_watch)}));
      }

      holder.durationView.setText(TimeFormatUtils.formatDuration(this.items.get(position).getDuration()));
      // A converted item shows the result, the first
      // paragraph and the keyword tags, and hides the button and the progress.
      if (this.items.get(position).getFileStatus() == SoundProto.FileStatus.CONVERTED) {
         holder.convertButton.setVisibility(View.GONE);
         holder.resultView.setVisibility(View.VISIBLE);
         // resultColors restores the layout's original text color, since the CONVERT_FAILED branch
         // may have set record_delete_color on this recycled view.
         holder.resultView.setTextColor(holder.resultColors);
         holder.resultView.setText(this.context.getResources().getString(R.string.record_list_done));
         holder.progressView.setVisibility(View.GONE);
         holder.waveView.setVisibility(View.GONE);
         holder.paragraphView.setVisibility(View.VISIBLE);
         holder.tagLayout.setVisibility(View.VISIBLE);
         this.bindKeywordTags(this.context, this.items.get(position).getKeywordsList(), holder.tagLayout);
         holder.paragraphView.setText(this.items.get(position).getFirstParagraph());
      } else if (this.items.get(position).getFileStatus() == SoundProto.FileStatus.CONVERTING) {
         holder.convertButton.setVisibility(View.VISIBLE);
         // During conversion the button shows no icon and has no click listener, so taps do
         // nothing until the status changes.
         holder.convertButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         holder.convertButton.setText(this.context.getString(R.string.record_status_converting));
         holder.convertButton.setOnClickListener(null);
         holder.convertButton.setTextColor(this.context.getResources().getColor(R.color.record_convert_color));
         holder.convertButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.btn_converting_bg));
         holder.progressView.setVisibility(View.VISIBLE);
         holder.resultView.setVisibility(View.GONE);
         holder.waveView.setVisibility(View.VISIBLE);
         holder.paragraphView.setVisibility(View.GONE);
         holder.tagLayout.setVisibility(View.GONE);
         // The stored percentage string gets a % suffix and is formatted into record_item_done.
         holder.progressView.setText(String.format(this.context.getResources().getString(R.string.record_item_done), this.items.get(position).getPercentage() + "%"));
      } else if (this.items.get(position).getFileStatus() == SoundProto.FileStatus.CONVERT_FAILED) {
         holder.convertButton.setVisibility(View.VISIBLE);
         holder.convertButton.setBackground(this.context.getResources().getDrawable(R.drawable.btn_convert_bg));
         holder.convertButton.setText(this.context.getString(R.string.record_list_retry));
         holder.progressView.setVisibility(View.GONE);
         holder.resultView.setVisibility(View.VISIBLE);
         holder.resultView.setTextColor(this.context.getResources().getColor(R.color.record_delete_color));
         holder.resultView.setText(this.context.getResources().getString(R.string.record_list_retry_des));
         holder.paragraphView.setVisibility(View.GONE);
         holder.waveView.setVisibility(View.VISIBLE);
         holder.tagLayout.setVisibility(View.GONE);
         holder.convertButton.setTextColor(this.context.getResources().getColor(R.color.white));
         holder.convertButton.setCompoundDrawablesWithIntrinsicBounds(this.context.getResources().getDrawable(R.drawable.ic_record_retry), null, null, null);
         // Retry calls onRetryClick with the item at the bound position.
         holder.convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (SoundFileListAdapter.getListener(SoundFileListAdapter.this) != null) {
                  SoundFileListAdapter.getListener(SoundFileListAdapter.this).onRetryClick((SoundProto.SoundFile)SoundFileListAdapter.getItems(SoundFileListAdapter.this).get(position));
               }

            }
         });
      } else if (this.items.get(position).getFileStatus() == SoundProto.FileStatus.DEFAULT) {
         holder.convertButton.setVisibility(View.VISIBLE);
         holder.convertButton.setBackground(this.context.getResources().getDrawable(R.drawable.btn_convert_bg));
         holder.convertButton.setText(this.context.getString(R.string.record_list_convert));
         holder.progressView.setVisibility(View.GONE);
         holder.resultView.setVisibility(View.GONE);
         holder.paragraphView.setVisibility(View.GONE);
         holder.waveView.setVisibility(View.VISIBLE);
         holder.tagLayout.setVisibility(View.GONE);
         holder.convertButton.setTextColor(this.context.getResources().getColor(R.color.white));
         holder.convertButton.setCompoundDrawablesWithIntrinsicBounds(this.context.getResources().getDrawable(R.drawable.ic_record_convert), null, null, null);
         // A first conversion is requested through onRetryClick as well, the same callback used
         // for a retry.
         holder.convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (SoundFileListAdapter.getListener(SoundFileListAdapter.this) != null) {
                  SoundFileListAdapter.getListener(SoundFileListAdapter.this).onRetryClick((SoundProto.SoundFile)SoundFileListAdapter.getItems(SoundFileListAdapter.this).get(position));
               }

            }
         });
      }

   }

   @Override
   public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
      // applies its layout params.
      View view = LayoutInflater.from(this.context).inflate(R.layout.item_record_list, parent, false);
      return new RecordViewHolder(view);
   }

   public void setListener(ItemActionListener listener) {
      this.listener = listener;
   }

   /**
    * Replaces the contents by copying; null empties the list. The full refresh rebinds every row.
    */
   public void setData(List<SoundProto.SoundFile> list) {
      this.items.clear();
      if (list != null) {
         this.items.addAll(list);
      }

      this.notifyDataSetChanged();
   }

   /**
    * onItemClick fires for a tap on the row, and onRetryClick for the convert button in the
    * CONVERT_FAILED or DEFAULT state.
    */
   public interface ItemActionListener {
      void onItemClick(SoundProto.SoundFile item);

      void onRetryClick(SoundProto.SoundFile item);
   }

   public static class RecordViewHolder extends RecyclerView.ViewHolder {
      public Button convertButton;
      public TextView durationView;
      public TextView nameView;
      public TextView paragraphView;
      public TextView progressView;
      public TextView resultView;
      /**
       * Text colors read from the freshly inflated layout before any binding changes them; used to
       * undo the failed-state color.
       */
      public ColorStateList resultColors;
      public TextView sourceView;
      public LinearLayout tagLayout;
      public TextView timeView;
      public ImageView waveView;

      public RecordViewHolder(View view) {
         super(view);
         this.nameView = (TextView)view.findViewById(R.id.tv_name);
         this.timeView = (TextView)view.findViewById(R.id.tv_time);
         this.durationView = (TextView)view.findViewById(R.id.tv_duration);
         this.sourceView = (TextView)view.findViewById(R.id.tv_source);
         this.convertButton = (Button)view.findViewById(R.id.btn_convert);
         this.progressView = (TextView)view.findViewById(R.id.tv_progress);
         this.resultView = (TextView)view.findViewById(R.id.tv_result);
         this.resultColors = this.resultView.getTextColors();
         this.paragraphView = (TextView)view.findViewById(R.id.tv_paragraph);
         this.waveView = (ImageView)view.findViewById(R.id.iv_wave);
         this.tagLayout = (LinearLayout)view.findViewById(R.id.ll_tag);
      }
   }
}
