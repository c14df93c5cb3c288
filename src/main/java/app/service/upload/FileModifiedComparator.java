/*
 * Orders Screen objects by the last-modified time of their files, resolving each file name against
 * one fixed directory, oldest first.
 */
package app.service.upload;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.services.ScreenUploadService;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator{

    public final File directory;

    public FileModifiedComparator(ScreenUploadService service, File directory) {
        this.directory = directory;
    }

    @Override
    public int compare(Object left, Object right) {
        Screen leftFile = (Screen) left;
        Screen rightFile = (Screen) right;
        File leftFileF = new File(directory, leftFile.getFileName());
        File rightFileF = new File(directory, rightFile.getFileName());
        // File.lastModified returns 0 for a missing file, so screens whose files are absent sort
        // before all others; Long.compare avoids overflow from subtracting the two times.
        return Long.compare(leftFileF.lastModified(), rightFileF.lastModified());
    }
}
