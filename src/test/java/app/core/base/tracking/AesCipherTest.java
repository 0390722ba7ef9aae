package app.core.base.tracking;

import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class AesCipherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A target that cannot be written (its folder is a file) reaches the caller as an exception. */
    @Test
    public void aFileThatCannotBeWrittenIsReported() throws Exception {
        String source = folder.newFile("plain.txt").getPath();
        String target = new File(folder.newFile("notAFolder"), "out.bin").getPath();
        assertThrows(Exception.class, () -> AesCipher.encryptFile(source, target, "0123456789abcdef"));
        assertThrows(Exception.class, () -> AesCipher.decryptFileStreamed(source, target, "0123456789abcdef"));
    }
}
