/*
 * Shows one watch face's details and runs request/confirm exchanges with a connected watch through
 * MessageProxyClient. initViews binds the views and click handlers, and initData takes the current
 * face from the host AWWatchFaceActivity and loads its preview. Each click sends a message through
 * sendMessageWithTimeout, which arms a 3-second timeout toast on handler. onMessageReceived
 * cancels that toast and applies the result for each confirmation path. A chosen background image
 * goes from camera or gallery, through cropping, to onImageSelected and uploadBackImage.
 * previewBitmap holds the image until the watch confirms it.
 */
package app.core

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.torsazo.companion.R
import com.torsazo.companion.data.bean.WatchFaceBean
import com.torsazo.companion.watchface.AWWatchFaceActivity
import com.torsazo.wear.msgproxy.MessageInfo
import com.torsazo.wear.msgproxy.MessageProxyClient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import androidx.core.content.ContextCompat

class WatchFaceDetailFragment : BaseFragment(), View.OnClickListener {

    private var detailLayout: RelativeLayout? = null
    private var iconView: ImageView? = null
    private var smallIconView: ImageView? = null
    private var topSelectView: ImageView? = null
    private var bottomSelectView: ImageView? = null
    private var timeView: TextView? = null
    private var setButton: TextView? = null

    /**
     * Copied from the watch face on each set click and read later, when a download_watchface
     * message picks its toast.
     */
    private var isPaid: Boolean = false
    /**
     * URI of the image handed to the crop activity; used as a fallback when the crop output file
     * cannot be read.
     */
    private var cropUri: Uri? = null
    /**
     * Normalized image last uploaded; it is shown only after set_back_image_confirm arrives.
     */
    private var previewBitmap: Bitmap? = null

    private val permissionRequestCode = 10
    private val galleryRequestCode = 100
    private val cameraRequestCode = 101
    private val cropRequestCode = 102
    /**
     * Used as both aspect ratio and output size, so the crop is a 400x400 square.
     */
    private val cropSize = 400
    /**
     * Sent as the decimal text payload of set_time_place; updateTimeLayout treats 0 as top and any
     * other value as bottom.
     */
    private var topIndex = 0
    private val bottomIndex = 1

    private var watchFace: WatchFaceBean? = null
    /**
     * Time position awaiting confirmation; applied only when set_time_place_confirm arrives.
     */
    private var selectedIndex: Int? = null

    override fun getPageName(): String {
        return "watchfacepage"
    }

    override fun initData() {
        // Throws ClassCastException if this fragment is hosted by any other activity.
        val activity = activity as AWWatchFaceActivity
        watchFace = activity.currentWatchFace
        // Enabled by default; the image-based face disables it below until a confirmation arrives.
        setButton?.isEnabled = true
        if (watchFace != null) {
            activity.setWatchFaceId(watchFace?.name!!)

            resetImages()

            // The bitmap is cached on the bean, so Glide runs only when the face has no preview
            // yet, and its callback fills that cache.
            if (watchFace!!.previewBitmap == null) {
                if (watchFace!!.imageUrl != null) {
                    // In Glide, Int.MIN_VALUE is the original-size constant, so the image loads
                    // unscaled.
                    Glide.with(requireContext())
                            .asBitmap()
                            .load(watchFace!!.imageUrl)
                            .placeholder(R.drawable.ic_watchface_null)
                            .error(R.drawable.ic_watchface_null)
                            .into(object : SimpleTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    watchFace!!.previewBitmap = resource
                                    smallIconView?.setImageBitmap(resource)
                                    iconView?.setImageBitmap(resource)
                                }
                            })
                }
            } else {
                smallIconView?.setImageBitmap(watchFace?.previewBitmap)
                iconView?.setImageBitmap(watchFace?.previewBitmap)
            }

            // Only the face whose name equals watchface_image_name shows the time-position editor;
            // a null name compares unequal and hides it.
            if (!watchFace?.name.equals(getString(R.string.watchface_image_name))) {
                detailLayout?.visibility = View.GONE
                timeView?.visibility = View.GONE
            } else {
                detailLayout?.visibility = View.VISIBLE
                timeView?.visibility = View.VISIBLE
                // Throws if that face has no timePosition.
                updateTimeLayout(watchFace?.timePosition!!)
                setButton?.isEnabled = false
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_watchface
    }

    override fun initViews(view: View) {
        iconView = view.findViewById(R.id.icon)
        smallIconView = view.findViewById(R.id.icon_small)
        topSelectView = view.findViewById(R.id.top_select)
        bottomSelectView = view.findViewById(R.id.bottom_select)
        timeView = view.findViewById(R.id.time)
        // The top marker starts visible, matching index 0.
        topSelectView?.visibility = View.VISIBLE

        setButton = view.findViewById(R.id.set_watchface)
        setButton?.setOnClickListener(this)

        val galleryView = view.findViewById<View>(R.id.select_rl)
        galleryView.setOnClickListener(this)

        val topView = view.findViewById<View>(R.id.top)
        topView.setOnClickListener(this)

        val topBottom = view.findViewById<View>(R.id.bottom)
        topBottom.setOnClickListener(this)

        detailLayout = view.findViewById(R.id.rl_context)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Registers this fragment under "detail_fragment" each time it becomes visible again.
            FragmentRegistry.instance.register("detail_fragment", this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onMessageReceived(message: MessageInfo) {
        // Any incoming message cancels the pending timeout toast, whatever its path.
        cancelTimeout()
        when (message.path) {
            "/tic_watchface_market/set_time_place_confirm" -> {
                Toast.makeText(activity, R.string.image_set_success, Toast.LENGTH_LONG).show()
                // The view update runs on the handler's thread, applying the pending index and
                // re-enabling the set button.
                handler?.post {
                    if (selectedIndex != null) {
                        updateTimeLayout(selectedIndex!!)
                    }
                    setButton?.isEnabled = true
                }
            }
            "/tic_watchface_market/set_confirm" -> {
                Toast.makeText(activity, R.string.soltavo_set_success, Toast.LENGTH_LONG).show()
                setButton?.isEnabled = false
            }
            "/tic_watchface_market/download_watchface" -> if (isPaid) {
                Toast.makeText(activity, R.string.download_pay_watchface_tip, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, R.string.download_watchface_tip, Toast.LENGTH_LONG).show()
            }
            "/tic_watchface_market/get_image" -> {
                // The payload is JSON for WatchFaceImage; bytes!! throws if it has no image bytes.
                val json = String(message.payload)
                val watchFaceImage = Gson().fromJson(json, WatchFaceImage::class.java)
                val imageBytes = watchFaceImage.bytes
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes!!.size)
                handler?.run {
                    post {
                        // 只显示属于当前表盘的图片
                        if (bitmap != null && watchFace!!.id == watchFaceImage.id) {
                            this@WatchFaceDetailFragment.smallIconView?.setImageBitmap(bitmap)
                            this@WatchFaceDetailFragment.iconView?.setImageBitmap(bitmap)
                        }
                    }
                }
            }
            "/tic_watchface_market/set_back_image_confirm" -> {
                Toast.makeText(activity, R.string.soltavo_set_success, Toast.LENGTH_LONG).show()
                handler?.run {
                    post {
                        // Shows the image uploaded by uploadBackImage only now that the watch has
                        // confirmed it.
                        previewBitmap?.let {
                            smallIconView?.setImageBitmap(previewBitmap)
                            iconView?.setImageBitmap(previewBitmap)
                        }
                        setButton?.isEnabled = true
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        // Every click needs a connected watch; the getter shows its own toast when disconnected.
        if (!isDeviceConnected) {
            return
        }

        when (view.id) {
            R.id.set_watchface -> {
                isPaid = watchFace!!.isPaid
                // The face is serialized with the Gson produced by GsonWrapper.configure, and the
                // JSON bytes become the set payload.
                val gsonWrapper = GsonWrapper()
                gsonWrapper.configure()
                val json = gsonWrapper.gson.toJson(watchFace)
                sendMessageWithTimeout("/tic_watchface_market/set", json.toByteArray())
                Analytics.getInstance().logEvent(2, "apply_watchface", getPageName())
            }
            R.id.select_rl -> {
                Toast.makeText(activity, R.string.set_image_tip, Toast.LENGTH_LONG).show()
                // When a permission is missing, this call only fires the request and does not open
                // the dialog.
                if (hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showImageSourceDialog()
                }
            }
            R.id.top -> {
                selectedIndex = topIndex
                // The payload is the index as text, for example "0" for top.
                sendMessageWithTimeout("/tic_watchface_market/set_time_place", ("" + topIndex).toByteArray())
            }
            R.id.bottom -> {
                selectedIndex = bottomIndex
                sendMessageWithTimeout("/tic_watchface_market/set_time_place", ("" + bottomIndex).toByteArray())
            }
        }
    }

    /**
     * Evaluated on every access; logs the connection state and toasts when the watch is
     * disconnected.
     */
    private val isDeviceConnected: Boolean
        get() {
            Log.i("wf_dev", " checkDeviceConnect TicConnectUtils.isTicDeviceConnected() = " + TicConnectUtils.isTicDeviceConnected())
            return if (TicConnectUtils.isTicDeviceConnected()) {
                true
            } else {
                Toast.makeText(activity, R.string.bluetooth_disconnection_tip, Toast.LENGTH_LONG).show()
                false
            }
        }

    /**
     * Stops at the first denied permission, then requests all listed permissions together. An
     * empty list returns true without any request.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        var hasAllPermissions = true
        for (permission in permissions) {
            val res = ContextCompat.checkSelfPermission(activity!!, permission)
            if (PackageManager.PERMISSION_DENIED == res) {
                //没有授权
                hasAllPermissions = false
                break
            }
        }
        if (!hasAllPermissions) {
            ActivityUtils.requestPermissions(activity!!, permissions, permissionRequestCode)
        }
        return hasAllPermissions
    }

    private fun showImageSourceDialog() {
        val actionLabels = arrayOf(getString(R.string.change_avatar_camera), getString(R.string.change_avatar_photo))
        val listDialog = ListDialog(activity)
        listDialog.setItems(listOf(*actionLabels))
        listDialog.setOnItemClickListener(object : ListDialog.OnItemClickListener {
            override fun onItemClick(which: Int) {
                // Index 0 matches the first label (camera); any other index opens the album.
                when (which) {
                    0 ->
                        //获取摄像头权限，拍照获取图片
                        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                            openCamera()
                        }
                    else ->
                        //获取相册权限，相册获取图片
                        if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PasswordValidator.openAlbum(activity, galleryRequestCode)
                        }
                }
            }
        })
        listDialog.show()
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, cameraRequestCode)
    }

    /**
     * Above API 22, the picked image is decoded and inserted into MediaStore, giving a content URI
     * string. On older versions its file path is resolved instead. Cropping starts only if a name
     * was obtained, and the result is written to watchface.jpg in the external cache. Returns the
     * source URI, or null when no crop was started.
     */
    private fun cropImage(requestCode: Int, data: Intent, outputX: Int, outputY: Int): Uri? {
        var imageName: String? = null
        var imageUriString: Uri? = null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            imageName = try {
                MediaStore.Images.Media.insertImage(activity?.contentResolver, MediaStore.Images.Media.getBitmap(activity?.contentResolver, data.data), "", "")
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else {
            imageName = FileUtils.getPath(activity, data.data)
        }
        if (imageName != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                imageUriString = Uri.parse(imageName)
            } else {
                imageUriString = Uri.fromFile(File(imageName))
            }
            val outputImage = File(activity?.externalCacheDir, "watchface.jpg")

            // The crop output goes to the cache file through EXTRA_OUTPUT instead of being
            // returned as data, which the crop branch of onActivityResult reads back.
            val i = Intent("com.android.camera.action.CROP")
            i.setDataAndType(imageUriString, "image/*")
            i.putExtra("crop", "true")
            i.putExtra("aspectX", outputX)
            i.putExtra("aspectY", outputY)
            i.putExtra("outputX", outputX)
            i.putExtra("outputY", outputY)
            i.putExtra("noFaceDetection", true)
            i.putExtra("return-data", false)// 是否将数据保留在Bitmap中返回

            // 图片格式
            i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputImage))
            startActivityForResult(i, requestCode)
        }
        return imageUriString
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with no Intent are dropped for every request code, including crop, whose output
        // lives in a file.
        if (data == null) {
            return
        }
        if (requestCode == cameraRequestCode) {
            if (data.extras != null) {
                // The camera is launched without EXTRA_OUTPUT, so it returns a thumbnail bitmap
                // under the "data" extra; the cast throws if that extra is missing.
                val bitmap = data.extras!!.get("data") as Bitmap
                onImageSelected(bitmap)
            }
        } else if (requestCode == galleryRequestCode) {
            if (data.data != null) {
                cropUri = cropImage(cropRequestCode, data, cropSize, cropSize)
            }
        } else if (requestCode == cropRequestCode) {
            // 先读取裁剪输出的缓存文件，读取失败时再读取 cropUri
            var bitmap: Bitmap? = null
            try {
                bitmap = activity!!.contentResolver.openInputStream(Uri.fromFile(File(activity?.externalCacheDir, "watchface.jpg")))?.use { BitmapFactory.decodeStream(it) }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            if (bitmap == null && cropUri != null) {
                try {
                    bitmap = activity!!.contentResolver.openInputStream(cropUri!!)?.use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }

            }

            // Throws if neither the cache file nor cropUri produced a bitmap.
            onImageSelected(bitmap!!)
        }
    }

    private fun sendMessageWithTimeout(path: String, data: ByteArray?) {
        // The timer is armed before sending, so a reply that arrives quickly still cancels it.
        startTimeout()
        MessageProxyClient.getInstance().sendMessage(path, data)
    }

    private fun cancelTimeout() {
        // Passing null removes every pending callback and message on the shared handler, not only
        // the timeout toast.
        handler?.removeCallbacksAndMessages(null)
    }

    private fun resetImages() {
        iconView?.setImageResource(R.drawable.ic_watchface_null)
        smallIconView?.setImageResource(R.drawable.ic_watchface_null)
    }

    private fun updateTimeLayout(index: Int) {
        // Copies the time view's current layout params and changes only the top margin: 34 dp for
        // index 0, 120 dp otherwise.
        val layoutParams = RelativeLayout.LayoutParams(timeView?.layoutParams)
        if (index == 0) {
            bottomSelectView?.visibility = View.GONE
            topSelectView?.visibility = View.VISIBLE
            layoutParams.setMargins(0, DimenUtils.dp2px(34, activity), 0, 0)
            timeView?.layoutParams = layoutParams
        } else {
            bottomSelectView?.visibility = View.VISIBLE
            topSelectView?.visibility = View.GONE
            layoutParams.setMargins(0, DimenUtils.dp2px(120, activity), 0, 0)
            timeView?.layoutParams = layoutParams
        }
    }

    private fun startTimeout() {
        cancelTimeout()
        // If no message arrives within 3000 ms, the timeout toast appears.
        handler?.postDelayed({ Toast.makeText(activity, R.string.set_watchface_timeout, Toast.LENGTH_LONG).show() }, 3000)
    }

    private fun onImageSelected(bitmap: Bitmap) {
        val newBitmap = BitmapUtils.normalize(bitmap)
        previewBitmap = newBitmap
        // Requires normalize to return a non-null bitmap.
        uploadBackImage(newBitmap!!)
    }

    private fun uploadBackImage(bitmap: Bitmap) {
        val width = 400
        // Width is fixed at 400 and height keeps the aspect ratio, for example 800x600 gives
        // 600*400/800 = 300. Multiplying before dividing keeps integer precision.
        val height = bitmap.height * width / bitmap.width
        val destBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        val outputStream = ByteArrayOutputStream()
        // JPEG at quality 90; the raw bytes are the whole set_back_image payload.
        destBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        val byteArray = outputStream.toByteArray()
        sendMessageWithTimeout("/tic_watchface_market/set_back_image", byteArray)
    }
}
