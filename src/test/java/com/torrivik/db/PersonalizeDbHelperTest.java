/*
 * Checks the schema that PersonalizeDbHelper creates: a product row and a product_history row
 * joined on product_id, each given a timestamp the insert never sets.
 */
package com.torrivik.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with the plain Application class, so only the helper and the SQLite database are exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalizeDbHelperTest {

    @Test
    public void visitedProductAndHistoryRowsGetTheirTimestamps() {
        SQLiteDatabase db = new PersonalizeDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // last_update is not supplied here, so a non-null value below can only come from the
        // table's schema.
        db.execSQL("INSERT INTO product (product_id, product_name, price) VALUES (?, ?, ?)", new Object[] {7, "Phone", 99.5});
        // Only product_id is given, so create_date must also be filled by the schema.
        db.execSQL("INSERT INTO product_history (product_id) VALUES (?)", new Object[] {7});
        try (Cursor c = db.rawQuery("SELECT p.product_name, p.last_update, h.create_date FROM product p"
                + " JOIN product_history h ON h.product_id = p.product_id", null)) {
            // Exactly one joined row is expected: one product and one history entry.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Phone", c.getString(0));
            assertNotNull(c.getString(1));
            assertNotNull(c.getString(2));
        }
    }
}
