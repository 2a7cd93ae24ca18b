/*
 * Shows a list of attached files as rows with a type icon, name, submitted date and score, and
 * opens a tapped file. Each constructor fills the shared fileList, either from plain path strings
 * split into name and extension, or from FilesList objects passed in. getView binds one row and
 * attaches click handlers that read fileList and the public assessment fields when tapped, not
 * when bound. Image files go to ImageZoomActivity; other files go through openFileFromUrl, which
 * picks an in-app viewer or openFile, and openFile hands a content URI to an outside app through
 * FileProvider.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.documentViewer.DownloadFileInteractorImplementor;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.feedPost.ImageZoomActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from fileList by index, and getItemId returns that index, so ids move whenever the
 * list changes.
 */
public class FilesDisplayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private boolean isEditable, openable;
    private List<FilesList> fileList;
    /**
     * These fields hold the views of whichever row getView bound last and are overwritten on every
     * call, so they don't point to any particular row outside getView.
     */
    private TextView txtFileUploadedName, txtFileScore, txtFileDeletedStatus, txtFileSubmittedDate;
    private ImageView imgCancelFileUploadSelection, imgFileUpload, imgViewCheckedFile;
    private ViewCheckedFileClickedListener viewCheckedFileClickedListener;
    private boolean fromSubmittedAssessmentScreen, shouldShowDeletedFiles;
    private FileClickListener fileClickListener;
    /**
     * These values are read when an image or PDF is tapped, so callers must set them before the
     * user taps a row for them to be passed on.
     */
    public String assessmentName,assessmentCreatedTime,studentName,rollNumber,comment;
    public long feedId;
    private RelativeLayout rlFileLayout;

    /**
     * The extension is the text after the last dot, so "notes.final.pdf" gives "pdf"; with no dot,
     * lastIndexOf returns -1 and the whole path becomes the extension. An entry whose conversion
     * throws, such as a null path, is skipped.
     */
    public FilesDisplayAdapter(List<String> fileList, Context context, boolean isEditable, boolean openable,
                               FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fileClickListener = fileClickListener;
        this.openable = openable;
        this.fileList = new ArrayList<>();
        for (String file : fileList) {
            try {
                this.fileList.add(
                        new FilesList(new File(file).getName(),
                                file.substring(file.lastIndexOf(".") + 1), file));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy; the two listeners that this constructor doesn't
     * take stay null and both flags stay false.
     */
    public FilesDisplayAdapter(Context context, List<FilesList> fileList, boolean isEditable, boolean openable,
                               FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fileClickListener = fileClickListener;
        this.openable = openable;
        this.fileList = fileList;
    }

    /**
     * Same as the plain list constructor, but when fromSubmittedAssessmentScreen is true each row
     * shows the checked-file icon and score, and viewCheckedFileClickedListener must then be
     * non-null for a tap to work.
     */
    public FilesDisplayAdapter(Context context, ViewCheckedFileClickedListener viewCheckedFileClickedListener,
                               boolean fromSubmittedAssessmentScreen, List<FilesList> fileList, boolean isEditable,
                               boolean openable, FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fromSubmittedAssessmentScreen = fromSubmittedAssessmentScreen;
        this.fileClickListener = fileClickListener;
        this.viewCheckedFileClickedListener = viewCheckedFileClickedListener;
        this.openable = openable;
        this.fileList = fileList;
    }

    /**
     * Only this constructor sets shouldShowDeletedFiles; getView uses it only together with
     * fromSubmittedAssessmentScreen.
     */
    public FilesDisplayAdapter(Context context, ViewCheckedFileClickedListener viewCheckedFileClickedListener,
                               boolean fromSubmittedAssessmentScreen, List<FilesList> fileList, boolean isEditable,
                               boolean openable, boolean shouldShowDeletedFiles, FileClickListener fileClickListener) {
        this.context = context;
        this.isEditable = isEditable;
        this.fromSubmittedAssessmentScreen = fromSubmittedAssessmentScreen;
        this.fileClickListener = fileClickListener;
        this.viewCheckedFileClickedListener = viewCheckedFileClickedListener;
        this.openable = openable;
        this.fileList = fileList;
        this.shouldShowDeletedFiles = shouldShowDeletedFiles;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once from the context and reused for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, so every view it holds is looked up again and reset
        // below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.file_upload_list_item,
                    parent, false);
        txtFileUploadedName = (TextView) convertView.findViewById(R.id.txtFileUploadedName);
        txtFileDeletedStatus = (TextView) convertView.findViewById(R.id.txtFileDeletedStatus);
        txtFileSubmittedDate = (TextView) convertView.findViewById(R.id.tvSubmittedDate);
        txtFileScore = (TextView) convertView.findViewById(R.id.etFileScore);
        imgCancelFileUploadSelection = (ImageView) convertView.findViewById(R.id.imgCancelFileUploadSelection);
        imgFileUpload = (ImageView) convertView.findViewById(R.id.imgFileUpload);
        // With this flag false these views are never touched here and keep whatever visibility the
        // layout or a recycled row left.
        if (fromSubmittedAssessmentScreen) {
            imgViewCheckedFile = (ImageView) convertView.findViewById(R.id.imgViewCheckedFile);
            imgViewCheckedFile.setVisibility(View.VISIBLE);
            txtFileScore.setVisibility(View.VISIBLE);
            imgViewCheckedFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewCheckedFileClickedListener.onViewCheckedFileClicked(position);
                }
            });

        }
        rlFileLayout = (RelativeLayout) convertView.findViewById(R.id.rlFileLayout);

        imgCancelFileUploadSelection.setImageResource(R.drawable.cancel_files);
        if (isEditable)
            imgCancelFileUploadSelection.setVisibility(View.VISIBLE);
        else
            imgCancelFileUploadSelection.setVisibility(View.GONE);
        // The icon is cleared first so that a recycled row whose extension matches none of the
        // cases below shows no icon instead of the previous file's.
        imgFileUpload.setImageDrawable(null);
        // Extensions match without regard to case, and paired types share one icon, so "DOCX" and
        // "doc" both get the doc drawable.
        if (AppUtils.stringNotEmpty(fileList.get(position).getFileExtension())) {
            if (fileList.get(position).getFileExtension().equalsIgnoreCase("pdf"))
                imgFileUpload.setImageResource(R.drawable.pdf);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("doc"))
                imgFileUpload.setImageResource(R.drawable.doc);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("docx"))
                imgFileUpload.setImageResource(R.drawable.doc);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("ppt"))
                imgFileUpload.setImageResource(R.drawable.ppt);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("pptx"))
                imgFileUpload.setImageResource(R.drawable.ppt);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("xls"))
                imgFileUpload.setImageResource(R.drawable.xls);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("xlsx"))
                imgFileUpload.setImageResource(R.drawable.xls);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("csv"))
                imgFileUpload.setImageResource(R.drawable.csv);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("txt"))
                imgFileUpload.setImageResource(R.drawable.txt);
            else if (fileList.get(position).getFileExtension().equalsIgnoreCase("jpg") ||
                    fileList.get(position).getFileExtension().equalsIgnoreCase("jpeg") ||
                    fileList.get(position).getFileExtension().equalsIgnoreCase("png") ||
                    fileList.get(position).getFileExtension().equalsIgnoreCase("webp"))
                imgFileUpload.setImageResource(R.drawable.jpeg);
        }
        // The label is hidden when the status is "active" in any case and shown otherwise; when
        // either flag is false, its visibility is left unchanged.
        if (fromSubmittedAssessmentScreen && shouldShowDeletedFiles) {
            if (fileList.get(position).getStatus().equalsIgnoreCase("active")) {
                txtFileDeletedStatus.setVisibility(View.GONE);
            } else {
                txtFileDeletedStatus.setVisibility(View.VISIBLE);
            }
        }
        txtFileUploadedName.setText(fileList.get(position).getFileName());
        // The stored creation string is reformatted by getDateInCorrectFormat, which returns it
        // unchanged if it doesn't fit the expected shape.
        txtFileSubmittedDate.setText(getDateInCorrectFormat(fileList.get(position).getFileCreated()));
        txtFileScore.setText(fileList.get(position).getScore());
        // The handler is set again on every bind and captures this call's position, so a recycled
        // row reports its current index.
        imgCancelFileUploadSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileClickListener.onDeleteFileClicked(position);
            }
        });
        // A row that isn't openable gets no row click handler in this step.
        if (openable)
            rlFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same four image extensions used for the icon choose the zoom screen; any
                    // other extension goes to openFileFromUrl.
                    if (fileList.get(position).getFileExtension()
                                    .equalsIgnoreCase("jpg")
                            || fileList.get(position).getFileExtension()
                            .equalsIgnoreCase("jpeg")
                            || fileList.get(position).getFileExtension()
                            .equalsIgnoreCase("png")
                            || fileList.get(position).getFileExtension()
                            .equalsIgnoreCase("webp")) {
                        Intent imgFullScreenIntent = new Intent(context,
                                ImageZoomActivity.class);
                        // An empty URL sends an empty imageUrl. URLs with "institution" or
                        // "cloudinary" go as they are along with the file name and assessment
                        // details. Ones with "storage" go as they are. Any other value is joined
                        // to photoLibraryUrl.
                        if (!fileList.get(position).getFileUrl()
                                .equalsIgnoreCase(""))
                            if(fileList.get(position).getFileUrl()
                                    .contains("institution") ||
                                    fileList.get(position).getFileUrl()
                                            .contains("cloudinary"))
                            {
                                String imageName=fileList.get(position).getFileName().trim();
                                imgFullScreenIntent
                                        .putExtra("imageUrl",
                                                fileList.get(position)
                                                        .getFileUrl());
                                imgFullScreenIntent
                                        .putExtra("fileName",
                                                imageName);
                                imgFullScreenIntent
                                        .putExtra("assessmentName",
                                                assessmentName);
                                imgFullScreenIntent
                                        .putExtra("assessmentCreatedTime",
                                                assessmentCreatedTime);
                                imgFullScreenIntent
                                        .putExtra("studentName",
                                                studentName);
                                imgFullScreenIntent
                                        .putExtra("feedId",
                                                feedId);
                                imgFullScreenIntent
                                        .putExtra("position",
                                                position);
                            }
                            else if(fileList.get(position).getFileUrl()
                                    .contains("storage"))
                            {
                                imgFullScreenIntent
                                        .putExtra("imageUrl",
                                                fileList.get(position)
                                                        .getFileUrl());
                            }
                            else
                                imgFullScreenIntent
                                        .putExtra("imageUrl",
                                                WebServiceURLS.photoLibraryUrl+fileList.get(position)
                                                        .getFileUrl());
                        else
                            imgFullScreenIntent.putExtra("imageUrl",
                                    "");
                        // The download flag is set on every image path, including the empty-URL
                        // case.
                        imgFullScreenIntent.putExtra("showDownload",true);
                        context.startActivity(imgFullScreenIntent);
                    } else {
                        openFileFromUrl(fileList.get(position));
                    }
                }
            });
        return convertView;
    }

    /**
     * From getView this is reached only for non-image extensions, so remote URLs there always go
     * to DocumentViewer.
     */
    private void openFileFromUrl(FilesList filesList) {
        // Checks run in the same order as in getView. Remote URLs open in an in-app viewer.
        // "storage" paths open through openFile. Other names containing "peltavio" are joined to
        // BASE_URL under "/photolibrary/". Everything else is treated as a local file path.
        if (filesList.getFileUrl().contains("cloudinary") || filesList.getFileUrl()
                .contains("institution")) {
            if (filesList.getFileExtension().equalsIgnoreCase("jpeg") || filesList.getFileExtension()
                    .equalsIgnoreCase("jpg") || filesList.getFileExtension().equalsIgnoreCase("png") || filesList.getFileExtension()
                    .equalsIgnoreCase("webp")) {
                Intent imageIntent = new Intent(context, ImageFullScreenView.class);
                imageIntent.putExtra("fromFeedList", true);
                imageIntent.putExtra("imageUrl", filesList.getFileUrl());
                context.startActivity(imageIntent);
            } else {
                Intent intent = new Intent(context, DocumentViewer.class);
                intent.putExtra("documentUrl", filesList.getFileUrl());
                context.startActivity(intent);
            }
        } else {
            // "storage" is checked before "peltavio", so a value that holds both opens as a local
            // file, not through BASE_URL.
            if (filesList.getFileUrl().contains("storage")) {
                File file = new File(filesList.getFileUrl());
                openFile(file, filesList.getFileName());
            } else {
                if (filesList.getFileUrl().contains("peltavio")) {
                    Intent intent = new Intent(context, DocumentViewer.class);
                    // For a URL value "u", the viewer gets BASE_URL followed by "/photolibrary/u".
                    intent.putExtra("documentUrl", WebServiceURLS.BASE_URL + "/photolibrary/" + filesList.getFileUrl());
                    context.startActivity(intent);
                } else {
                    File file = new File(filesList.getFileUrl());
                    openFile(file, filesList.getFileName());
                }
            }
        }
    }

    private void openFile(File filepath, String fileName) {
        // getUriForFile needs the file to lie under a root set up for this authority and throws
        // otherwise; setDataAndType below replaces this data while adding a MIME type.
        Intent target = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(context
                , "com.peltavio.fileprovider", filepath));
        // The read grant lets the receiving app open the content URI without its own storage
        // access.
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The checks use contains on the name and run in order, so ".doc" also matches "x.docx",
        // ".xls" matches "x.xlsx" and ".ppt" matches "x.pptx", and the first match wins. A name
        // that matches none keeps the URI with no MIME type.
        if (fileName.contains(".docx") || fileName.contains(".doc")) {
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "application/msword");
        } else if (fileName.contains(".xls") || fileName.contains(".xlsx"))
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "application/vnd.ms-excel");
        else if (fileName.contains(".pdf")) {
            // For PDFs a download starts for the file name, with the assessment fields copied onto
            // the downloader, before the view intent is prepared.
            DownloadFileInteractorImplementor downloadFileInteractorImplementor = new DownloadFileInteractorImplementor();
            downloadFileInteractorImplementor.assessmentName = assessmentName;
            downloadFileInteractorImplementor.assessmentCreatedTime = assessmentCreatedTime;
            downloadFileInteractorImplementor.studentName = studentName;
            downloadFileInteractorImplementor.download(fileName, context);

            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "application/pdf");
        } else if (fileName.contains(".ppt") || fileName.contains(".pptx"))
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "application/vnd.ms-powerpoint");
        else if (fileName.contains(".txt"))
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "text/plain");
        else if (fileName.contains(".mp3") || fileName.contains("m4a"))
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "audio/*");
        else if (fileName.contains(".mp4"))
            target.setDataAndType(FileProvider.getUriForFile(context, "com.peltavio.fileprovider",
                    filepath), "video/*");

        // MATCH_DEFAULT_ONLY counts only activities that can take this implicit intent, so an
        // empty result means startActivity would find no handler.
        List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList.size() == 0) {
            Toast.makeText(context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file),
                    Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(target);
        }
    }


    /**
     * Stores the given list itself, so later changes the caller makes to it appear on the next
     * redraw; notifyDataSetChanged makes the list view redraw now.
     */
    public void refreshAdapter(List<FilesList> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    /**
     * Splits paths as the string constructor does but without its try/catch, so an entry that
     * throws leaves fileList as the part built so far and skips the notify.
     */
    public void updateAdapter(List<String> fileList) {
        this.fileList = new ArrayList<>();
        for (String file : fileList) {
            this.fileList.add(
                    new FilesList(new File(file).getName(),
                            file.substring(file.lastIndexOf(".") + 1), file));
        }
        notifyDataSetChanged();
    }

    // Turns "yyyy-MM-dd time" into "dd/MM/yyyy at time"; returns the input unchanged if it can't be split.
    private String getDateInCorrectFormat(String date) {
        try {
            // Runs of whitespace count as one gap. A value with no time part, a date with fewer
            // than three dash parts or null input throws, which the catch turns into returning the
            // input as is.
            String[] date_time = date.split("\\s+");
            String arr[] = date_time[0].split("-");
            return arr[2] + "/" + arr[1] + "/" + arr[0] + " at " + date_time[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Called with the index of the row whose cancel icon was tapped; that icon is visible only
     * when the adapter is editable.
     */
    public interface FileClickListener {
        void onDeleteFileClicked(int position);
    }

    /**
     * Called with the row index when the checked-file icon is tapped, which is wired only when
     * fromSubmittedAssessmentScreen is true.
     */
    public interface ViewCheckedFileClickedListener {
        void onViewCheckedFileClicked(int position);
    }

    static class ViewHolder {
        ImageView imgSelectedImages;
        ImageView imgCancelImageSelection;
        TextView txtEditImage;
        EditText editImageCaption;

    }
}
