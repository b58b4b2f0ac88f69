/*
 * Lists remote files and folders with an icon, name, size, modified time and a check box, and
 * keeps a running count of checked files that drives a selection mode. The check state lives on
 * each FileEnum, while selectedCount is adjusted step by step by setFileChecked and setAllChecked.
 * Every count change passes through setSelectedCount, which tells the listener (the hosting
 * RemoteFileListUI) when the count actually changes. Check-box taps in a row go through
 * FileViewHolder back into setItemChecked. In drive mode every row is drawn as a drive with no
 * size or time.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotefile.FileEnum;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.FileUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import remotefile.RemoteFileListUI;

/**
 * 远程文件列表适配器
 */
public class FileListAdapter extends BaseAdapter {

    public LayoutInflater inflater;

    public List<FileEnum> files;

    /**
     * When true, every row is drawn as a drive: drive icon, with size and time hidden.
     */
    public boolean driveMode;
    public DecimalFormat sizeFormat;
    public FileListAdapter.SelectionListener selectionListener;
    /**
     * Number of checked files, adjusted by the methods below rather than recounted from the list.
     */
    public int selectedCount = 0;
    /**
     * -1 means the file count is not known yet; isAllSelected fills it on first use and
     * clearSelection resets it.
     */
    public int cachedFileCount = -1;

    /**
     * Buffer returned by getSelectedFiles, allocated on first use with the current count as its
     * initial capacity.
     */
    public ArrayList<FileEnum> selectedFiles;

    public interface SelectionListener {
        void onSelectionChanged(FileListAdapter adapter, boolean hasSelected);
    }

    public interface OnItemCheckListener {
        void onItemCheckChanged(int position, boolean checked);
    }

    /**
     * The UI object doubles as the selection listener, and its activity supplies the inflater.
     */
    public FileListAdapter(RemoteFileListUI context, List<FileEnum> files, boolean driveMode) {
        this.files = files;
        this.driveMode = driveMode;
        this.selectionListener = context;
        this.inflater = LayoutInflater.from(context.getActivity());
    }


    /**
     * Counts only non-directory entries, since directories cannot be checked; a null list counts
     * as zero. For two folders and three files it returns 3.
     */
    public static int countFiles(List<FileEnum> files) {
        int count = 0;
        int size = files != null ? files.size() : 0;
        for (int i = 0; i < size; i++) {
            if (!files.get(i).getIsDir()) count++;
        }
        return count;
    }

    /**
     * Scans the whole list for checked entries; selectedCount only decides whether to scan. The
     * same list object is cleared and refilled on each call, so a caller holding an earlier result
     * sees it change. With nothing selected, the immutable shared empty list is returned instead.
     */
    public List<FileEnum> getSelectedFiles() {
        if (selectedCount > 0) {
            if (selectedFiles == null) {
                selectedFiles = new ArrayList<FileEnum>(selectedCount);
            }
            selectedFiles.clear();
            FileEnum fileInfo;
            int count = files.size();
            for (int i = 0; i < count; i++) {
                fileInfo = files.get(i);
                if (fileInfo.isChecked()) {
                    selectedFiles.add(fileInfo);
                }
            }
            return selectedFiles;
        }
        return Collections.emptyList();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileEnum fileInfo = files.get(position);
        FileViewHolder vh;
        if (convertView == null) {
            // Inflating against the parent without attaching it lets the row keep its layout
            // params.
            convertView = inflater.inflate(R.layout.remote_file_file_list_item, parent, false);
            vh = new FileViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (FileViewHolder) convertView.getTag();
        }

        // The position is refreshed on every bind because recycled rows move between positions,
        // and the holder's click handler looks up the file by this position.
        vh.setPosition(position);

        ImageView iconView = vh.getIconView();
        TextView fileNameView = vh.getNameView();
        TextView timeView = vh.getTimeView();
        TextView fileSizeView = vh.getSizeView();
        CheckBox checkBox = vh.getCheckBox();

        fileNameView.setText(fileInfo.getName());

        String fileExt = fileInfo.getFileExt();

        // Drive mode takes priority over the directory check for both the icon and the size.
        if (driveMode) {
            iconView.setBackgroundResource(R.drawable.g_driver_icon);
            fileSizeView.setVisibility(View.GONE);
        } else if (fileInfo.getIsDir()) {
            iconView.setBackgroundResource(R.drawable.directory);
            fileSizeView.setVisibility(View.GONE);
        } else {
            int fileIcon = FileUtils.getFileIconResId(fileExt);
            iconView.setBackgroundResource(fileIcon);
            final long size = fileInfo.getSize();
            final String formatSize = this.formatSize(size);
            fileSizeView.setText(formatSize);
            fileSizeView.setVisibility(View.VISIBLE);
        }

        // Directories use INVISIBLE rather than GONE, so the row keeps the check box's space and
        // lines up with file rows.
        if (fileInfo.getIsDir()) {
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            // Outside selection mode the box uses the unchecked drawable and its checked state is
            // not set. Once any file is checked, every file row switches to the selector drawable
            // and shows its own flag.
            if (this.hasSelection()) {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_selector);
                checkBox.setChecked(fileInfo.isChecked());
            } else {
                checkBox.setButtonDrawable(R.drawable.remote_file_checkbox_uncheck);
            }
        }

        if (driveMode) {
            timeView.setVisibility(View.GONE);
        } else {
            final long updatetime = fileInfo.getLastModifyTime();
            final String formatTime = this.formatTime(updatetime);
            timeView.setText(formatTime);
            timeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Sets the count to zero, notifying the listener if it was non-zero, and forgets the cached
     * file count; the flags on the FileEnum items are not cleared here.
     */
    public void clearSelection() {
        applySelectedCount(0);
        this.cachedFileCount = -1;
    }

    /**
     * Each file whose flag actually flips adds +1 or -1 to the count, so the count stays right
     * after a partial selection. With five files of which two are checked, setAllChecked(true)
     * flips three and moves the count from 2 to 5. Directories are skipped. The listener call and
     * the redraw happen only if something changed, and the return value says whether it did.
     */
    public boolean setAllChecked(boolean checked) {
        int count = files != null ? files.size() : 0;
        int selection = checked ? 1 : -1;
        int selectedSum = this.selectedCount;
        boolean modified = false;
        FileEnum fileInfo;
        boolean modify;
        for (int i = 0; i < count; i++) {
            fileInfo = files.get(i);
            if (fileInfo.getIsDir()) continue;
            modify = fileInfo.isChecked() != checked;
            modified |= modify;
            fileInfo.setChecked(checked);
            if (modify) {
                selectedSum += selection;
            }
        }

        if (modified) {
            applySelectedCount(selectedSum);
            notifyDataSetChanged();
        }
        return modified;
    }

    @Deprecated
    public boolean setItemChecked(int position, boolean checked) {
        FileEnum node = (FileEnum) getItem(position);
        return this.setFileChecked(node, checked);
    }

    /**
     * Only a real change touches the count and redraws, so repeated calls with the same value
     * leave the count alone; the result is true in every case.
     */
    public boolean setFileChecked(FileEnum node, boolean checked) {
        if (node.isChecked() != checked) {
            node.setChecked(checked);
            applySelectedCount(checked ? selectedCount + 1 : selectedCount - 1);
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * All count changes made by this class pass through here into setSelectedCount.
     */
    public final void applySelectedCount(int count) {
        this.setSelectedCount(count);
    }

    /**
     * The listener hears only real changes, and it receives whether any file is selected, not the
     * count itself.
     */
    public final void setSelectedCount(int count) {
        if (this.selectedCount != count) {
            this.selectedCount = count;
            if (selectionListener != null) {
                boolean selected = this.hasSelection();
                selectionListener.onSelectionChanged(this, selected);
            }
        }
    }

    public boolean hasSelection() {
        return selectedCount > 0;
    }

    /**
     * Compares against the cached number of files; with no files at all, a count of zero already
     * reports all selected.
     */
    public boolean isAllSelected() {
        if (-1 == cachedFileCount) {
            cachedFileCount = countFiles(files);
        }
        return selectedCount >= cachedFileCount;
    }

    /**
     * Uses binary thresholds with the pattern "0.00". 512 gives "512.00B", 1536 gives "1.50K", and
     * 0 gives "0.00B". Sizes of 1024G and above stay in G.
     */
    public final String formatSize(long size) {
        if (sizeFormat == null) {
            sizeFormat = new DecimalFormat("0.00");
        }
        return size < 1024 ?
                (sizeFormat.format((double) size) + "B") : size < 1024 * 1024 ? (sizeFormat.format((double) size / 1024) + "K")
                : size < 1024 * 1024 * 1024 ? (sizeFormat.format((double) size / (1024 * 1024)) + "M")
                : (sizeFormat.format((double) size / (1024 * 1024 * 1024)) + "G");
    }

    /**
     * A new formatter is built on each call with the device locale; the time is taken as epoch
     * milliseconds and printed in the local time zone.
     */
    public final String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * Keeps the current drive mode and swaps only the list.
     */
    public void setFiles(List<FileEnum> files) {
        this.updateFiles(files, driveMode);
    }

    /**
     * Only the list and the mode are replaced before the redraw; the selection count and the
     * cached file count keep their values.
     */
    public void updateFiles(List<FileEnum> files, boolean driveMode) {
        this.files = files;
        this.driveMode = driveMode;
        notifyDataSetChanged();
    }


    /**
     * Holds a row's views and acts as its check box's click handler; getView sets its position on
     * each bind.
     */
    public class FileViewHolder implements View.OnClickListener {

        public View itemView;
        public int position;

        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView sizeView;
        public CheckBox checkBox;

        public FileViewHolder(View itemView) {
            this.iconView = itemView.findViewById(R.id.file_icon);
            this.nameView = itemView.findViewById(R.id.file_name);
            this.timeView = itemView.findViewById(R.id.update_time);
            this.sizeView = itemView.findViewById(R.id.file_size);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            // Only the check box is wired to the holder, so taps elsewhere on the row do not
            // toggle selection here.
            checkBox.setOnClickListener(this);
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public final void setPosition(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Flips the current flag of the file at the bound position and routes it through
            // setItemChecked, which updates the count and redraws.
            boolean checked = !((FileEnum) getItem(position)).isChecked();
            setItemChecked(this.position, checked);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
