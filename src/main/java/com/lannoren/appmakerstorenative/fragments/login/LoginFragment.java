/*
 * One class serves both the login screen and, through the LoginSignUpFragment subclass that flips
 * isSignUp(), the sign-up screen; one argument bundle carries the target, its arguments and
 * whether switching is allowed. onCreateView wires the fields into mValidator. onClick either
 * swaps to the other mode or runs LoginRequest through the spice manager, and LoginListener
 * decides where to go on success. An activity implementing LoginSignUpFragment.StateFragment is
 * told which mode is showing.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.UserProfile;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.LoginRequest;
import com.lannoren.appmakerstorenative.utils.MaterialEditTextMassValidator;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The login screen: email and password, sent once both are filled. Once logged in, the target
 * fragment (by class name, with the target arguments) replaces it in R.id.container; with no
 * target the activity ends with RESULT_OK. When registration is allowed it switches to sign-up.
 */
public class LoginFragment extends BaseAppFragment implements View.OnClickListener {
    /**
     * Both modes share these argument keys, so a switch can rebuild the other screen from the same
     * bundle values.
     */
    private static final String ARG_TARGET = "target";
    private static final String ARG_TARGET_ARGS = "target_args";
    private static final String ARG_CAN_REGISTRATION = "can_registration";

    /**
     * Collects the fields that must not be empty; validate() is called on submit before any
     * request is sent.
     */
    private final MaterialEditTextMassValidator mValidator = new MaterialEditTextMassValidator();
    /**
     * mName is made visible and validated only in sign-up mode; in login mode it keeps its layout
     * visibility and is not added to the validator.
     */
    private MaterialEditText mName;
    private MaterialEditText mEmail;
    private MaterialEditText mPassword;

    /**
     * Opens login mode; canRegistration decides whether the switch button is visible.
     */
    public static Fragment newInstance(String targetFragment, Bundle targetArgs, boolean canRegistration) {
        return newInstance(targetFragment, targetArgs, canRegistration, false);
    }

    /**
     * With isRegistration the sign-up screen.
     */
    public static Fragment newInstance(String targetFragment, Bundle targetArgs, boolean canRegistration,
                                       boolean isRegistration) {
        Fragment fragment = isRegistration ? new LoginSignUpFragment() : new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET, targetFragment);
        args.putBundle(ARG_TARGET_ARGS, targetArgs);
        args.putBoolean(ARG_CAN_REGISTRATION, canRegistration);
        fragment.setArguments(args);
        return fragment;
    }

    protected boolean isSignUp() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mName = (MaterialEditText) view.findViewById(R.id.login_name);
        mEmail = (MaterialEditText) view.findViewById(R.id.login_email);
        mPassword = (MaterialEditText) view.findViewById(R.id.login_password);
        Button submit = (Button) view.findViewById(R.id.login_submit);
        Button switchButton = (Button) view.findViewById(R.id.login_switch);
        MaterialEditTextMassValidator.EmptyValidator empty =
                new MaterialEditTextMassValidator.EmptyValidator(getString(R.string.formvalidations_empty));
        // LoginSignUpFragment overrides isSignUp(), so this branch runs only for the sign-up
        // screen.
        if (isSignUp()) {
            mName.setVisibility(View.VISIBLE);
            mValidator.add(mName, empty);
        }
        mValidator.add(mEmail, empty);
        mValidator.add(mPassword, empty);
        submit.setText(isSignUp() ? R.string.account_sign_up : R.string.account_log_in);
        switchButton.setText(isSignUp() ? R.string.account_log_in : R.string.account_sign_up);
        // Switching stays hidden unless the arguments allow registration; a missing key reads as
        // false.
        switchButton.setVisibility(getArguments().getBoolean(ARG_CAN_REGISTRATION) ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode is reported on each resume, so the activity's record matches the screen that is
        // actually showing.
        if (getActivity() instanceof LoginSignUpFragment.StateFragment) {
            ((LoginSignUpFragment.StateFragment) getActivity()).setFragment(isSignUp() ? "registration" : "login");
        }
    }

    @Override
    public void onClick(View view) {
        Bundle args = getArguments();
        if (view.getId() == R.id.login_switch) {
            // Replaces this screen with the opposite mode and passes true for canRegistration,
            // since the switch button is visible only when registration was allowed; the swap is
            // not added to the back stack.
            getFragmentManager().beginTransaction().replace(R.id.container, newInstance(args.getString(ARG_TARGET),
                    args.getBundle(ARG_TARGET_ARGS), true, !isSignUp())).commit();
        } else if (mValidator.validate()) {
            // name is null in login mode, which makes LoginRequest call login instead of signUp.
            getSpiceManager().execute(new LoginRequest(getActivity(), isSignUp() ? mName.getText().toString() : null,
                    mEmail.getText().toString(), mPassword.getText().toString()), new LoginListener(getActivity()));
        }
    }

    private class LoginListener extends BaseErrorRequestListener<UserProfile> {

        LoginListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onRequestSuccess(UserProfile profile) {
            // With a null target the activity reports RESULT_OK to its caller and closes;
            // otherwise the named fragment class is instantiated with the stored target arguments
            // and takes this fragment's place.
            String target = getArguments().getString(ARG_TARGET);
            if (target == null) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                getFragmentManager().beginTransaction().replace(R.id.container,
                        Fragment.instantiate(getActivity(), target, getArguments().getBundle(ARG_TARGET_ARGS))).commit();
            }
        }
    }
}
