package com.bk.android.time.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * CameraActivity 创建并加入界面的拍照页。
 */
public class CameraFragment extends Fragment {
}
