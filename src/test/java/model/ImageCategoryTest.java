/*
 * Checks the lookup of image categories by number. Ids 0 through 10 must each give a category with
 * that same id and at least one image, where every position's image id equals its item's id and
 * looks like a lowercase file name with an extension. The ids 11, 12 and -1 must give null.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImageCategoryTest {

    @Test
    public void categoriesZeroToTenAreFoundByTheirIdAndHoldImages() {
        for (int id = 0; id <= 10; id++) {
            ImageCategory category = ImageCategory.fromId(id);
            assertEquals(id, category.getId());
            assertTrue(category.getCount() > 0);
            for (int i = 0; i < category.getCount(); i++) {
                assertEquals(category.getItem(i).getId(), category.getImageId(i));
                // For example "a_1.png" passes, while a name with capitals, spaces or no dot
                // fails.
                assertTrue(category.getImageId(i).matches("[a-z_0-9]+\\.[a-z0-9]+"));
            }
        }
    }

    @Test
    public void unknownIdHasNoCategory() {
        assertNull(ImageCategory.fromId(11));
        assertNull(ImageCategory.fromId(12));
        assertNull(ImageCategory.fromId(-1));
    }
}
