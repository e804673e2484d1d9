package com.meltera.fnk.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meltera.fnk.R;

import unnamed.MasterPasswordUtil;
import unnamed.ToastUtils;
import unnamed.ToggleListener;

/**
 * Master password screen of AccountActivity (OpenType.MasterPassword): the user types the master password
 * twice; it is kept by {@link MasterPasswordUtil} (encrypted, cleared after its survive time) and the
 * account screen is toggled off (back to the main screen).
 */
public class MasterPasswordSettingFragment extends BaseFragment implements View.OnClickListener {

    private ToggleListener toggleListener;
    private EditText etMasterPassword;
    private EditText etMasterPasswordAgain;

    public static MasterPasswordSettingFragment newInstance(ToggleListener toggleListener) {
        MasterPasswordSettingFragment fragment = new MasterPasswordSettingFragment();
        fragment.toggleListener = toggleListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_password, container, false);
        etMasterPassword = (EditText) view.findViewById(R.id.et_master_password);
        etMasterPasswordAgain = (EditText) view.findViewById(R.id.et_master_password_again);
        Button confirm = (Button) view.findViewById(R.id.btn_master_password_confirm);
        confirm.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String password = etMasterPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastRes(getActivity(), R.string.master_password_empty);
            return;
        }
        if (!password.equals(etMasterPasswordAgain.getText().toString())) {
            ToastUtils.showToastRes(getActivity(), R.string.master_password_mismatch);
            return;
        }
        MasterPasswordUtil.setMasterPassword(getActivity().getApplicationContext(), password);
        MasterPasswordUtil.extendMasterPassword(getActivity().getApplicationContext());
        ToastUtils.showToastRes(getActivity(), R.string.master_password_saved);
        if (toggleListener != null) {
            toggleListener.onToggle(false);
        }
    }
}
