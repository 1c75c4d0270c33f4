/*
 * Lists downloadable documents of one sub type, read from the local database, in a RecyclerView
 * through AmazingAdapter2. Tapping a DocumentDownload that has file info runs a storage-permission
 * check. When permission is already held, the tap fills the object's URL, local path and
 * extension, then starts DownloadDocAsyncTask. When permission is missing, the tap only requests
 * it, and the user has to tap again after granting, because onRequestPermissionsResult just logs.
 */
package com.jalralor.showcase.extra.documentdownload;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.webservices.type.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AdapterCallback so that the adapter reports row taps to onMethodCallback.
 */
public class DocumentDownloadListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback{

    /**
     * Argument key whose int value selects the sup_mast sub_type shown by this fragment.
     */
    public static final String SUB_TYPE = "SUB_TYPE";
    private RecyclerView rcView;

    /**
     * The same list instance is passed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    AmazingAdapter2 amazingAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String getDocsFilePath(String subTitle) {

        // The file name is appended to the public Downloads directory, for example Downloads + "/"
        // + "Guide.pdf".
        return Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + subTitle;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Clearing first prevents duplicate rows when the view is recreated. A missing or zero
        // SUB_TYPE argument (getInt defaults to 0) leaves the list empty.
        rootObjects.clear();
        if(getArguments() != null){
            int subType = getArguments().getInt(SUB_TYPE);
            if(subType > 0) {
                rootObjects.addAll(getDocumentList(subType));
            }
        }

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = view.findViewById(R.id.rcView_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rcView.addItemDecoration(itemDecoration);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for the permission as soon as the view exists; the returned value is ignored here.
        permissionHandler();

        // The fragment passes itself as the callback so that taps reach onMethodCallback.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects,this);
        rcView.setAdapter(amazingAdapter);
        amazingAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onMethodCallback(RootObject rootObject) {

        // Matches the exact class only, so subclasses of DocumentDownload are ignored.
        if(rootObject.getClass().equals(DocumentDownload.class)){

            DocumentDownload docRootObj = (DocumentDownload) rootObject;

            if(docRootObj.getDocsFileInfo() != null){

                // Rows without file info are not downloadable and are skipped.
                requestPermissionForDownloading(docRootObj);

            }

        }

    }

    public void requestPermissionForDownloading(DocumentDownload docRootObj){

        // When permission is missing, permissionHandler has just issued the request and this tap
        // is dropped.
        if(permissionHandler()){

            DocumentDownload docsObj = preprocessDocObject(docRootObj);
            if(docsObj != null) {
                new DownloadDocAsyncTask(getActivity(), docsObj, false).execute();

            }
        }

    }


    public DocumentDownload preprocessDocObject(DocumentDownload documentDownload){

        // Returns null only for an empty key. Exceptions below are logged, and the object is
        // returned with whatever fields were set before the failure.
        if(TextUtils.isEmpty(documentDownload.getDocsKey())){
            return null; //doc key is required in order to make doc downloadable
        }

        try{

            String docInfo = documentDownload.getDocsFileInfo();
            String fileExtension = StringHelper.getExtension(docInfo);
            String docKey = documentDownload.getDocsKey();

            String docUrl = Document.getInstance(getActivity().getApplicationContext()).getDocumentUrl(docKey);

            // The file name is the object's own string form (its toString) plus "." and the
            // extension, not its title or key.
            String docPath = getDocsFilePath(documentDownload+"."+fileExtension);

            documentDownload.setDocsFilePath(docPath);
            documentDownload.setDocsExtension(fileExtension);
            documentDownload.setDocsUrl(docUrl);

        }catch (Exception e){
            e.printStackTrace();
        }

        return documentDownload;
    }

    private Boolean permissionHandler(){

        // Below API 23 storage permission is granted at install, so it is treated as held.
        // Otherwise it is checked, and if missing it is requested with request code 1.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                return true;
            }else{
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }else{
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // results are empty when the request was cancelled
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Log.d("Permission ","permission Granted");
        }

    }

    public String docsQuery(int subType){
        // Builds the SQL by concatenating the show key and subType, filtering on active rows with
        // fixed type and status values, ordered by display_order.
        String query =
                "select " +
                        "sup_mast.key_id, "+
                        "sup_mast.title, "+
                        "sup_mast.custom_text3, "+
                        "sup_mast.updated "+
                        "from SHOW_DB.sup_mast "+

                        "Where sup_mast.show_id = '" +KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey()+"' "+
                        "and sup_mast.active = 1 "+
                        "and sup_mast.type = 991 "+
                        "and status = 3 "+
                        "and sup_mast.sub_type = "+subType+" "+
                        "Order by sup_mast.display_order";
        return query;
    }

    private List<RootObject> getDocumentList(int subType) {
        List<RootObject> documentDownloadList = new ArrayList<>();

        Cursor cursor = null;

        try {

            // Each row maps to one DocumentDownload carrying its key, title, custom_text3 as file
            // info, and the updated value as the date.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db
                    .rawQuery(docsQuery(subType),null);

            if( cursor.getCount() != 0 && cursor.moveToFirst() ) {

                do{

                    // getColumnIndexOrThrow makes a missing column throw. The catch logs it, and
                    // the rows read so far are returned.
                    final String key_id = cursor.getString(cursor.getColumnIndexOrThrow("key_id"));
                    final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    final String custom_text3 = cursor.getString(cursor.getColumnIndexOrThrow("custom_text3"));
                    final String last_update = cursor.getString(cursor.getColumnIndexOrThrow("updated"));

                    DocumentDownload documentDownload = new DocumentDownload();
                    documentDownload.setDocsKey(key_id);
                    documentDownload.setDocsTitle(title);
                    documentDownload.setDocsFileInfo(custom_text3);
                    documentDownload.setDocsDate(last_update);

                    documentDownloadList.add(documentDownload);

                }while(cursor.moveToNext());


            }

        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return documentDownloadList;
    }


}
