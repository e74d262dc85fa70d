/*
 * Acts as a logout screen. As soon as its view is built, it starts LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, so if a LoginActivity is already in the task, the activities above it
 * are finished and that instance is brought forward. It also obtains a SendViewModel and observes
 * its mText for the lifetime of the view.
 */
package com.tcs.stms.ixtevo.ui.logout;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.send.SendViewModel;

import com.tcs.stms.R;
import com.tcs.stms.stms.LoginActivity;

public class LogoutFragment extends Fragment {

    public SendViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Passing this fragment as the owner scopes the view model to the fragment's lifecycle.
        viewModel =
                new ViewModelProvider(this).get(SendViewModel.class);
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The login screen is launched before the layout is even returned, so this view is seldom
        // seen.
        startActivity(intent);
        final TextView textView = root.findViewById(R.id.text_send);
        // Observing through getViewLifecycleOwner() ends the observation when the view is
        // destroyed.
        viewModel.mText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The observed text is not displayed.
            }
        });
        return root;
    }
}
