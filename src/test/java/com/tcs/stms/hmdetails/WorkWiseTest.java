/*
 * Drives the Phase - II work-wise flow against a StandInServer started fresh per test. A work is
 * picked from the works list, a photo is taken and described on WorkWiseDetailsActivity, and the
 * test confirms the submit. It then checks the SAVE_WORKWISE_DETAILS body for the work id and
 * description, and reopens the list to see that the same work is refused once its photos are in.
 */
package com.tcs.stms.hmdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tcs.stms.AppDriver;
import com.tcs.stms.R;
import com.tcs.stms.ixtevo.IxtevoListActivity;
import com.tcs.stms.ixtevo.WorkWiseDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The Phase - II HM picks a work still "To be Captured" and sends its described, located photos. */
@RunWith(RobolectricTestRunner.class)
public class WorkWiseTest {

    /**
     * Recreated for each test, so stored("SAVE_WORKWISE_DETAILS").get(0) is this test's only
     * submission.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The row of the list at the position, bound as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder row(Activity screen, int list, int position) {
        // The row is built and bound straight through the adapter rather than taken from laid-out
        // children, so it works even when the list has not laid anything out.
        RecyclerView rows = screen.findViewById(list);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // The holder is created for the view type of this position and then bound, so its click
        // listeners and text fields belong to that item.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void hmSendsAPhotoOfTheRoofRepairs() throws Exception {
        Activity works = HmDetails.open(HmDetails.HM2, "Phase - II", R.id.workwise);
        // Row 0 is the first work the list shows, the one expected to still be "To be Captured".
        row(works, R.id.works_recyclerview, 0).itemView.performClick();
        Activity photos = AppDriver.next(works);
        assertTrue(photos instanceof WorkWiseDetailsActivity);
        HmDetails.photo(photos, photos.findViewById(R.id.capture));
        // The description field of the first image row is bound to the captured photo, and the
        // sent Description below shows that typing here reaches that photo.
        EditText description = row(photos, R.id.images_recyclerview, 0).itemView.findViewById(R.id.description);
        description.setText("Roof slab laid");
        photos.findViewById(R.id.submit).performClick();
        // Submit asks for confirmation first; yesThenAnswer answers it and returns the result
        // alert's text.
        String answer = AppDriver.yesThenAnswer(photos);
        assertEquals("Work photos submitted successfully", answer);
        AppDriver.clickYes();
        Activity list = AppDriver.next(photos);
        assertTrue(list instanceof IxtevoListActivity);
        JsonObject sent = server.stored("SAVE_WORKWISE_DETAILS").get(0);
        // The WorkID is the id of the work picked from row 0.
        assertEquals("0501", sent.get("WorkID").getAsString());
        JsonObject image = sent.getAsJsonArray("Work_Images").get(0).getAsJsonObject();
        assertEquals("Roof slab laid", image.get("Description").getAsString());
        list.findViewById(R.id.workwise).performClick();
        Activity again = AppDriver.settle(AppDriver.next(list));
        // The same first work, opened again after its photos were sent, is refused with an alert
        // instead of opening the photo screen.
        row(again, R.id.works_recyclerview, 0).itemView.performClick();
        assertEquals("Photos already captured for this work !", AppDriver.alertText());
    }
}
