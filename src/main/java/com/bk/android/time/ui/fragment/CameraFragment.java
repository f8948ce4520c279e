package com.bk.android.time.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * CameraActivity 创建的拍照页；调用方只创建它，不加入界面。
 */
public class CameraFragment extends Fragment {
}
