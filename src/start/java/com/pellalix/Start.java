package com.pellalix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start: runs the host under Robolectric and feeds it the commands of the file named by
 * -Dcommands, one a line ("#" starts a comment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        for (String line : Files.readAllLines(new File(System.getProperty("commands")).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) host.run(line);
        }
    }
}
