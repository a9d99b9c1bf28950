/*
 * Sets the activity_cancel_train layout and, on first creation only, places a new
 * DivertedTrainsFragment into its cancel_train_container.
 */
package com.Dorrelix.Railman.TrainSafar.Cancel_Train;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Dorrelix.Railman.TrainSafar.R;

import app.trains.DivertedTrainsFragment;

/**
 * The screen behind the home card "coachcheck". It only hosts DivertedTrainsFragment, which loads
 * and lists the diverted trains itself.
 */
public class Cancel_train extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_train);

        // On recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // replace removes any fragment already in the container before adding this one. The
            // layout must define cancel_train_container for the fragment to be attached.
            mFragmentTransaction.replace(R.id.cancel_train_container, new DivertedTrainsFragment());
            // commit is carried out later, not at once, so the fragment's view does not yet exist
            // when onCreate returns.
            mFragmentTransaction.commit();
        }
    }
}
