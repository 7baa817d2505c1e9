package com.ixneren.reader;

import static org.junit.Assert.assertEquals;

import com.ixneren.reader.utils.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Local books (J60-J61): what the import screen lists. */
@RunWith(RobolectricTestRunner.class)
public class LocalBooksTest {

    @Test
    public void importBrowserListsFoldersAndTxtFilesOnly() throws Exception {
        File dir = new File(FileUtils2.createRootPath(RuntimeEnvironment.getApplication()), "import");
        new File(dir, "sub").mkdirs();
        for (String name : new String[]{"a.txt", "B.TXT", "c.pdf", "txt"}) {
            new File(dir, name).createNewFile();
        }
        List<String> names = new ArrayList<>();
        for (File f : FileUtils2.listTxtFiles(dir)) names.add(f.getName());
        Collections.sort(names);
        assertEquals(Arrays.asList("B.TXT", "a.txt", "sub"), names);
    }
}
