package com.lannoren.appmakerstorenative.fragments.login;

/**
 * The sign-up screen: the login screen with a name, sending a registration instead.
 */
public class LoginSignUpFragment extends LoginFragment {

    /**
     * An activity that keeps which account screen shows: "login" or "registration".
     */
    public interface StateFragment {
        void setFragment(String fragment);
    }

    @Override
    protected boolean isSignUp() {
        return true;
    }
}
