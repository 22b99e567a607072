/*
 * Profile settings screen: it builds five settings rows (nickname, account, region, change
 * password, add email) from UserSession, renders them into a container, and lets the user change
 * avatar, region and nickname or log out. User actions go to the ProfilePresenter, whose
 * ProfileView callbacks show toasts and rebuild rows or the avatar. onViewCreated must create the
 * presenter before initData, which may call presenter.refresh, and initData must run before
 * initView, which reads items and userInfo. Avatar images arrive through request codes 100 (album,
 * then crop), 101 (camera thumbnail) and 102 (crop result), with 103 for the camera permission
 * request.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.assistant.account.ui.profile.model.SettingsItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class ProfileFragment extends TrackedFragment implements ProfileView,
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created in onViewCreated; null before that, which saveAvatar and onDestroyView check for.
     */
    public ProfilePresenter presenter;

    public ImageView avatarView;
    public View logoutView;
    public LinearLayout itemContainer;

    /**
     * Rows rebuilt by initData and drawn by refreshItemViews; their list order is the on-screen
     * order.
     */
    public List<SettingsItem> items = new ArrayList<>();
    /**
     * Shared by every row view: full container width, height fitted to the row's content.
     */
    public ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Profile snapshot taken in initData and onAvatarSaved; it must be non-null before initData
     * reads nickName or updateAvatarInfo reads headUrl.
     */
    public UserProfile userInfo;

    public LayoutInflater inflater;
    /**
     * Source image handed to the cropper; onActivityResult decodes it as a fallback when the crop
     * output file cannot be read.
     */
    public Uri tempImageUri;

    /**
     * Kept so updateRegion can change the region row's text in place; onRegionClick reads its desc
     * as the current region.
     */
    public SettingsItem regionItem;
    /**
     * Created on first use and reused, with fresh arguments and listener set on each show.
     */
    public RegionDialogFragment regionDialog;

    /**
     * Dialog listing region names in two expandable groups from string resources, with the current
     * region checked; tapping a name reports it to the listener and closes the dialog.
     */
    public static class RegionDialogFragment extends BaseDialogFragment {

        public interface RegionSelectListener {
            void onRegionSelected(String region);
        }

        public RegionSelectListener listener;
        public ExpandableListView listView;

        /**
         * Current region, compared by exact text with each entry; if it is null or matches no
         * entry, no row shows the check mark.
         */
        public String region;

        public void setRegionListener(RegionSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_FRAME, R.style.RegionDialog);
            // Requires an arguments bundle before creation; showRegionDialog supplies one with the
            // user_region key.
            this.region = getArguments().getString("user_region");
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_region, container, false);
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(v -> onBackClick(v));
            listView = view.findViewById(R.id.region_list);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Context context = view.getContext();
            // groups and children are parallel: groups[i] labels the names in children[i].
            final String[] groups = new String[] {
                    context.getString(R.string.region_group_main),
                    context.getString(R.string.region_group_other)
            };
            final String[][] children = new String[][] {
                    getResources().getStringArray(R.array.region_list_main),
                    getResources().getStringArray(R.array.region_list_other)
            };
            listView.setAdapter(new BaseExpandableListAdapter() {

                @Override
                public int getGroupCount() {
                    return groups.length;
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    return children[groupPosition].length;
                }

                @Override
                public Object getGroup(int groupPosition) {
                    return children[groupPosition];
                }

                @Override
                public Object getChild(int groupPosition, int childPosition) {
                    return children[groupPosition][childPosition];
                }

                @Override
                public long getGroupId(int groupPosition) {
                    return groupPosition;
                }

                @Override
                public long getChildId(int groupPosition, int childPosition) {
                    return childPosition;
                }

                @Override
                public boolean hasStableIds() {
                    return false;
                }

                @Override
                public View getGroupView(int groupPosition, boolean isExpanded,
                                         View convertView, ViewGroup parent) {
                    // A new view is inflated on every call; convertView is not reused.
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_region_group, parent, false);
                    TextView textView = view.findViewById(R.id.group_name);
                    textView.setText(groups[groupPosition]);
                    return view;
                }

                @Override
                public View getChildView(int groupPosition, int childPosition,
                                         boolean isLastChild, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_region, parent, false);
                    TextView textView = view.findViewById(R.id.region_name);
                    ImageView selectView = view.findViewById(R.id.region_checked);
                    String text = children[groupPosition][childPosition];
                    textView.setText(text);
                    if (TextUtils.equals(region, text)) {
                        selectView.setVisibility(View.VISIBLE);
                    } else {
                        selectView.setVisibility(View.GONE);
                    }
                    return view;
                }

                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    return true;
                }
            });
            // The count 2 matches the two groups above, so adding a group needs this bound raised
            // too.
            for (int i = 0; i < 2; i++) {
                listView.expandGroup(i);
            }
            listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) ->
                    onRegionChildClick(children, parent, v, groupPosition, childPosition, id));
        }

        private void onBackClick(View v) {
            dismiss();
        }

        private boolean onRegionChildClick(String[][] children, ExpandableListView parent, View v,
                                           int groupPosition, int childPosition, long id) {
            // With no listener set, the tap still closes the dialog; returning true marks the
            // click as handled.
            if (listener != null) {
                listener.onRegionSelected(children[groupPosition][childPosition]);
            }
            dismiss();
            return true;
        }
    }

    /**
     * Shows an alert dialog with a NicknameInput as content; on confirm saveNickName passes the
     * entered text to the presenter.
     */
    private void onNicknameClick(View view) {
        trackClick("nickname");
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("alert_dialog_title", getString(R.string.nickname_edit_title));
        dialog.setArguments(bundle);
        final NicknameInput input = new NicknameInput(getActivity());
        dialog.setContent(input);
        dialog.setOnConfirmListener(() -> saveNickName(input));
        dialog.show(getActivity(), AlertDialogFragment.class.getSimpleName());
    }

    private void onRegionClick(View view) {
        showRegionDialog(regionItem.desc);
    }

    private void onPasswordClick(View view) {
        trackClick("edit_password");
        presenter.editPassword();
    }

    private void onAddEmailClick(View view) {
        trackClick("add_email");
        presenter.addEmail();
    }

    /**
     * An empty nickname is ignored without any message, so the presenter only ever receives
     * non-empty text.
     */
    private void saveNickName(NicknameInput input) {
        String nickName = input.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            presenter.saveNickname(nickName);
        }
    }

    /**
     * Does nothing when the chosen region equals the current one; otherwise it updates the row,
     * stores the region in UserSession, redraws rows and asks the presenter to refresh. oldRegion
     * is read before desc is overwritten because the check below needs both values: Japan to
     * Taiwan or Taiwan to Japan broadcasts and finishes the activity, Japan to France does not.
     */
    private void updateRegion(String region) {
        if (!TextUtils.equals(regionItem.desc, region)) {
            String oldRegion = regionItem.desc;
            regionItem.desc = region;
            UserSession.setRegion(region);
            refreshItemViews();
            presenter.refresh();
            //区域切换到台湾或从台湾切换时，发送区域变更广播并关闭当前页面
            if (TextUtils.equals("Taiwan", oldRegion) || TextUtils.equals("Taiwan", region)) {
                LocalBroadcastManager.getInstance(AppContext.getContext())
                        .sendBroadcast(new Intent("action.REGION_CHANGE"));
                getActivity().finish();
            }
        }
    }

    /**
     * Arguments and listener are set on every call, so a reused dialog checks the current region
     * and reports back to this fragment.
     */
    public final void showRegionDialog(String region) {
        if (regionDialog == null) {
            regionDialog = new RegionDialogFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_region", region);
        regionDialog.setArguments(bundle);
        regionDialog.setRegionListener(selected -> updateRegion(selected));
        regionDialog.show(getActivity().getSupportFragmentManager(),
                RegionDialogFragment.class.getSimpleName());
    }

    /**
     * Removes the UserSession listener added in onViewCreated and unsubscribes the presenter if it
     * was created.
     */
    @Override
    public void onDestroyView() {
        UserSession.removeListener(this);
        super.onDestroyView();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // 103 is the code onRequestPermissionsResult matches to open the camera once permission is
        // granted.
        requestPermissions(new String[] {Manifest.permission.CAMERA}, 103);
    }

    @Override
    public void onUserInfoChanged(UserProfile profile) {

    }

    /**
     * Rebuilds rows from UserSession and redraws them so the saved nickname shows.
     */
    @Override
    public void onNicknameSaved(String nickname) {
        Toast.makeText(getActivity(), nickname, Toast.LENGTH_SHORT).show();
        initData();
        refreshItemViews();
    }

    @Override
    public void onAvatarSaved(Bitmap bitmap, String url) {
        Toast.makeText(getActivity(), url, Toast.LENGTH_SHORT).show();
        // Rereads the profile so updateAvatarInfo loads the new headUrl.
        userInfo = UserSession.getUserProfile();
        updateAvatarInfo();
    }

    @Override
    public void onRegionSaved(String region) {
        Toast.makeText(getActivity(), region, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegionSaved2(String region) {
        Toast.makeText(getActivity(), region, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutDone() {
    }

    @Override
    public void onAccountError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        // Clears any loading indicator, such as the one shown while logging out.
        hideLoading();
    }

    @Override
    public void onUploadFailed(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        hideLoading();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initData, which calls presenter.refresh when no region
        // is stored.
        presenter = new ProfilePresenterImpl(getActivity(), this);
        UserSession.addListener(this);
        initData();
        initView(view);
        // Loading starts only after rows and views are set up, so presenter callbacks can redraw
        // them.
        presenter.load(UserSession.getUserId(), DeviceInfo.getDeviceId(getActivity()));
    }

    /**
     * Clears and rebuilds the five rows from the current UserSession profile; the account row has
     * no click handler, and the region row is also kept in regionItem.
     */
    public void initData() {
        items.clear();
        userInfo = UserSession.getUserProfile();

        SettingsItem item1 = new SettingsItem();
        item1.onClick = (v) -> onNicknameClick(v);
        item1.title = getString(R.string.nickname);
        item1.desc = userInfo.nickName;
        items.add(item1);

        SettingsItem item2 = new SettingsItem();
        item2.title = getString(R.string.account);
        item2.desc = PasswordValidator.accountName();
        items.add(item2);

        String region = UserSession.getRegion();
        // With no stored region, the device locale's country name in English is used, for example
        // France for fr_FR, then stored and followed by presenter.refresh.
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
            UserSession.setRegion(region);
            presenter.refresh();
        }
        regionItem = new SettingsItem();
        regionItem.title = getString(R.string.region);
        regionItem.desc = region;
        regionItem.onClick = (v) -> onRegionClick(v);
        items.add(regionItem);

        SettingsItem item4 = new SettingsItem();
        item4.title = getString(R.string.change_password);
        item4.onClick = (v) -> onPasswordClick(v);
        items.add(item4);

        SettingsItem item5 = new SettingsItem();
        item5.title = getString(R.string.add_email);
        item5.onClick = (v) -> onAddEmailClick(v);
        items.add(item5);
    }

    /**
     * Binds views, routes avatar and logout clicks to onClick, hides logout when AccountManager
     * disables it, then draws the avatar and rows; it must follow initData because these read
     * userInfo and items.
     */
    public final void initView(View view) {
        avatarView = view.findViewById(R.id.avatar);
        logoutView = view.findViewById(R.id.logout);
        itemContainer = view.findViewById(R.id.settings_container);
        inflater = LayoutInflater.from(getActivity());

        logoutView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        if (AccountManager.getInstance().isLogoutDisabled()) {
            logoutView.setVisibility(View.GONE);
        } else {
            logoutView.setVisibility(View.VISIBLE);
        }

        updateAvatarInfo();
        refreshItemViews();
    }

    /**
     * Replaces every child of the container with one SettingsItemView per row; itemContainer must
     * already be bound by initView.
     */
    public final void refreshItemViews() {
        itemContainer.removeAllViews();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SettingsItemView child = new SettingsItemView(getActivity());
                child.setItem(items.get(i));
                itemContainer.addView(child, itemLayoutParams);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent are ignored for every request code.
        if (data == null) {
            return;
        }

        Logger.log("ProfileFragment", "onReceived Activity result = "
                + requestCode + "resultCode =" + resultCode);
        switch (requestCode) {
            //choose from album
            case 100:
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    // A picked album image goes to the cropper at 300 by 300 with code 102; the
                    // returned source uri is kept for the crop fallback.
                    tempImageUri = cropImage(102, data, 300, 300);
                }
                break;
            //take photo by camera
            case 101:
                //thumbnail camera
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    // openCamera passes no output uri, so the result carries only a small
                    // thumbnail bitmap in the data extra.
                    Bitmap avatar = (Bitmap) extras.get("data");
                    saveAvatar(avatar);
                }
                break;
            //crop image
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap photo = null;
                    // First reads the crop output from the temp file that cropImage passed as
                    // output; a read failure is logged and photo stays null.
                    try (InputStream in = getActivity().getContentResolver().openInputStream(
                            Uri.fromFile(PasswordValidator.tempImageFile(getActivity())))) {
                        photo = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Falls back to the uncropped source image; if both reads fail, nothing is
                    // saved.
                    if (photo == null && tempImageUri != null) {
                        try (InputStream in = getActivity().getContentResolver()
                                .openInputStream(tempImageUri)) {
                            photo = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (photo != null) {
                        saveAvatar(photo);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        int id = v.getId();
        if (id == R.id.avatar) {
            trackClick("photo");
            showAvatarPicker();
        } else if (id == R.id.logout) {
            trackClick("exit2");
            AlertDialogFragment dialog = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("alert_dialog_title", getString(R.string.logout_title));
            dialog.setArguments(bundle);
            dialog.setContent(inflater.inflate(R.layout.dialog_logout_content, null, false));
            dialog.setOnConfirmListener(new AlertDialogFragment.Listener() {
                @Override
                public void onConfirm() {
                    presenter.logout();
                    // The loading indicator is cleared by onAccountError; onLogoutDone leaves it
                    // as is.
                    showLoading(getString(R.string.logging_out));
                }
            });
            dialog.show(getActivity(), AlertDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Option indexes follow the options array: 0 takes a photo, asking for camera permission first
     * when needed, and 1 opens an image picker whose result returns with code 100.
     */
    public void showAvatarPicker() {
        String[] options = new String[] {
                getString(R.string.take_photo),
                getString(R.string.choose_from_album)
        };
        ListDialog dialog = new ListDialog(getActivity());
        dialog.setItems(Arrays.asList(options));
        dialog.setListener(new ListDialog.Listener() {
            @Override
            public void onItemSelected(int index) {
                if (index == 0) {
                    if (hasCameraPermission()) {
                        openCamera();
                    } else {
                        requestPermission();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 100);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because requestPermission asks for the camera alone.
        if (requestCode == 103 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public final void saveAvatar(Bitmap bitmap) {
        if (presenter != null) {
            presenter.saveAvatar(bitmap);
        }
    }

    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 101);
    }

    /**
     * Prepares a source uri and starts the system crop activity with result code action. Above API
     * 22 the picked bitmap is inserted into MediaStore and the returned content uri string is
     * parsed; on older versions a file path is resolved and wrapped as a file uri. If no source is
     * found, null is returned and no crop starts; if the temp output file is null, the source uri
     * is still returned but no crop starts.
     */
    public final Uri cropImage(int action, Intent intent, int width, int height) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Uri data = intent.getData();
        Uri uri = null;
        String file = null;
        if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                        data);
                file = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                        bitmap, "", "");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file = ImagePathResolver.resolvePath(getActivity(), data);
        }

        if (file != null) {
            // This check must match the one above, since file holds a content uri string in one
            // branch and a filesystem path in the other.
            if (currentapiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = Uri.parse(file);
            } else {
                uri = Uri.fromFile(new File(file));
            }

            File out = PasswordValidator.tempImageFile(getActivity());
            if (out != null) {
                // 获取跳转到裁剪界面的图片Intent
                Intent intent1 = new Intent("com.android.camera.action.CROP");
                intent1.setDataAndType(uri, "image/*");
                intent1.putExtra("crop", "true");
                // Aspect and output size both come from width and height, so 300 and 300 give a
                // square 300 by 300 JPEG.
                intent1.putExtra("aspectX", width);
                intent1.putExtra("aspectY", height);
                intent1.putExtra("outputX", width);
                intent1.putExtra("outputY", height);
                intent1.putExtra("noFaceDetection", true);
                // No bitmap comes back in the result Intent; the image is written to the output
                // file that onActivityResult reads for code 102.
                intent1.putExtra("return-data", false);
                intent1.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent1.putExtra("output", Uri.fromFile(out));
                // 进入系统裁剪程序
                startActivityForResult(intent1, action);
            }
        }

        return uri;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(UserSession.getToken())) {
            //no token, close this screen
            getActivity().finish();
        }
    }

    /**
     * Shows the default avatar first, then, when headUrl is non-empty, Glide loads it cropped to a
     * circle with the same default as placeholder.
     */
    public final void updateAvatarInfo() {
        Logger.log("ProfileFragment", "updateAvatarInfo " + userInfo.headUrl);
        avatarView.setImageResource(R.drawable.default_avatar);
        if (!TextUtils.isEmpty(userInfo.headUrl)) {
            Glide.with(this).load(userInfo.headUrl)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new CircleCrop())
                    .into(avatarView);

        }
    }

    @NonNull
    @Override
    public String getModule() {
        return "login";
    }

    @NonNull
    @Override
    public String getPageName() {
        return "profile";
    }
}
