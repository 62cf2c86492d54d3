package host;

import org.junit.AfterClass;

public class TmpLibsLogCheck extends AppHost {
    @AfterClass
    public static void printLogs() {
        System.out.println("LIBS-LOGS " + TestBackend.get().logs.size());
        for (String l : TestBackend.get().logs) System.out.println("LIBS-LOG " + l.substring(0, Math.min(900, l.length())));
    }
}
