/*
 * Runs the OneArmorStand plugin end to end: each test starts a scripted Server on its own
 * temporary folder, feeds it script lines, and checks the chat, sound and event lines it prints
 * along with the owners stored in data.yml. start has to come first, because run and recorded use
 * the server and the files it sets up. All output goes into one buffer that start and run reset,
 * so each returns only the text of its own call.
 */
package alvetia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    /**
     * Steve joins world w at 0 0 0; repeating this for a known player only moves him and sets him
     * online, so tests prepend it to each run that needs him.
     */
    private static final String STEVE_JOINS = "join Steve w 0 0 0";

    /**
     * JUnit gives each test a new empty folder, so files never carry over between tests, while a
     * second start within one test reuses the config.yml and data.yml already there.
     */
    @TempDir
    File folder;
    /**
     * Shared by every Server a test starts and by their players, which print into it.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    /** Starts a server on the folder, after writing config.yml when one is given. */
    private String start(String config) throws Exception {
        // With null the folder is left alone, so a first start gets the plugin's default
        // config.yml and a later start keeps whatever file is there.
        if (config != null) {
            new File(folder, "plugins/OneArmorStand").mkdirs();
            Files.writeString(new File(folder, "plugins/OneArmorStand/config.yml").toPath(), config);
        }
        // A second start without stop leaves the old Server's listeners registered only with that
        // Server, so later lines reach only the new one.
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        output.reset();
        // The plugin is loaded through the test class loader, which must supply plugin.yml and
        // config.yml as resources.
        server.load(getClass().getClassLoader());
        return output.toString(StandardCharsets.UTF_8);
    }

    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * data.yml keeps owners as the name-based UUID that Player derives from OfflinePlayer:name, so
     * a substring search shows whether that player has a record; readString throws if the file
     * does not exist yet.
     */
    private boolean recorded(String name) throws Exception {
        return Files.readString(new File(folder, "plugins/OneArmorStand/data.yml").toPath())
            .contains(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString());
    }

    @Test
    void enableSavesFilesAndCommandReplies() throws Exception {
        assertTrue(start(null).contains("[OneArmorStand] OneArmorStand включен!"));
        assertTrue(new File(folder, "plugins/OneArmorStand/config.yml").isFile());
        assertFalse(recorded("Steve"));
        // Without arguments the command answers with its help list; only its info entry is
        // checked.
        assertTrue(run(STEVE_JOINS, "cmd Steve armorstand").contains("[Steve] §e/armorstand info"));
        // The console sender prints bare lines with no name prefix, so the whole reply can be
        // compared exactly.
        assertEquals("§cЭту команду может использовать только игрок!\n", run("cmd console armorstand"));
        assertTrue(run(STEVE_JOINS, "cmd Steve armorstand foo").contains("§cНеизвестная"));
    }

    @Test
    void placeRecordsFirstStandAndRefusesSecond() throws Exception {
        start(null);
        assertTrue(run(STEVE_JOINS, "place Steve 1 0 1").startsWith("[Steve] §aВы поставили"));
        assertTrue(recorded("Steve"));
        String second = run("place Steve 2 0 2");
        // The interact event is cancelled, so nothing spawns, and the deny sound follows the
        // message.
        assertTrue(second.contains("уже есть") && second.endsWith("[Steve] sound ENTITY_VILLAGER_NO\nplace cancelled\n"));
    }

    @Test
    void infoShowsWorldCoordinatesAndChunk() throws Exception {
        start(null);
        String info = run("join Steve w -0.5 64 0", "place Steve -0.5 64 3", "cmd Steve armorstand info");
        // The stand sits at x -0.5, which is shown as 0 in the coordinates, while its chunk x is
        // floor(-0.5) = -1 shifted right by 4, still -1; z 3 gives chunk 0.
        assertTrue(info.contains("Мир: §fw\n[Steve] §eКоординаты: §f0 64 3\n[Steve] §eЧанк: §f-1, 0\n"));
        // This refusal, unlike the one from remove, plays no deny sound.
        assertEquals("[Alex] §cУ вас нет стойки!\n", run("join Alex w 0 0 0", "cmd Alex armorstand info"));
    }

    @Test
    void touchIsCancelledForOthersOnly() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 1 0 1", "join Alex w 9 0 9");
        // Alex is not the owner and Steve is online, so the touch is refused with a message and a
        // sound.
        assertTrue(run("touch Alex 1").endsWith("[Alex] §cЭто не ваша стойка!\n[Alex] sound ENTITY_VILLAGER_NO\ntouch cancelled\n"));
        assertEquals("touch allowed\n", run("touch Steve 1"));
    }

    @Test
    void killClearsRecordAndTellsOwner() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 1 0 1");
        assertTrue(run("kill 1").startsWith("[Steve] §eВаша стойка была уничтожена"));
        assertFalse(recorded("Steve"));
    }

    @Test
    void removeTakesStandAway() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 1 0 1");
        assertTrue(run("cmd Steve armorstand remove").endsWith("успешно удалена!\n[Steve] sound ENTITY_ITEM_BREAK\n"));
        assertFalse(recorded("Steve"));
        // remove took the stand out of its world, so stand 1 no longer counts as valid and kill
        // finds nothing.
        assertEquals("no armor stand 1\n", run("kill 1"));
        assertEquals("[Steve] §cУ вас нет стойки!\n[Steve] sound ENTITY_VILLAGER_NO\n", run("cmd Steve armorstand remove"));
    }

    @Test
    void recordsSurviveReloadAndRestart() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 1 0 1", "join Alex w 9 0 9", "place Alex 9 0 9");
        String reload = run("reload", "cmd Steve armorstand info");
        // After reload both records come back from data.yml, and Steve's stand keeps its
        // coordinates.
        assertTrue(reload.contains("Загружено 2 стоек") && reload.contains("Координаты: §f1 0 1"));
        server.stop();
        start(null);
        // The new Server has no entities, yet data.yml still names both owners: Steve's stand is
        // reported not found, remove reports it already removed, and Alex's old record still
        // blocks a new placement.
        String stale = run(STEVE_JOINS, "cmd Steve armorstand info", "cmd Steve armorstand remove", "join Alex w 9 0 9", "place Alex 9 0 9");
        assertTrue(stale.contains("не найдена") && stale.contains("уже была удалена") && stale.endsWith("place cancelled\n"));
    }

    @Test
    void spawnIsOwnedOnlyByNearestLimitedPlayer() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 0 0 0", "join Alex nether 0 0 5");
        // Steve, 4 blocks away in w, already has a stand, so this spawn is refused with the deny
        // sound.
        assertTrue(run("spawn w 0 0 4").endsWith("ENTITY_VILLAGER_NO\narmor stand spawn cancelled\n"));
        // Five blocks from Steve the stand spawns as number 2 with no owner, and Alex is not given
        // it, even though Location.distance here ignores worlds and puts him 0 away.
        assertEquals("armor stand 2 spawned in w 0.0 0.0 5.0\n", run("spawn w 0 0 5"));
        assertFalse(recorded("Alex"));
        run("join Bob w 20 0 20", "perm Bob onearmorstand.bypass");
        // With onearmorstand.bypass, Bob's two placements (stands 3 and 4) both succeed, and
        // neither is recorded.
        assertTrue(run("place Bob 20 0 20", "place Bob 20 0 21").endsWith("armor stand 4 spawned in w 20.0 0.0 21.0\n"));
        assertFalse(recorded("Bob"));
    }

    @Test
    void protectionSparesUnownedAndOfflineAndCanBeTurnedOff() throws Exception {
        start(null);
        run(STEVE_JOINS, "place Steve 1 0 1", "join Alex w 9 0 9", "spawn w 30 0 30", "quit Steve");
        // Stand 2, spawned far from everyone, has no owner, so any player may touch it.
        assertEquals("touch allowed\n", run("touch Alex 2"));
        // Steve is offline, so no message is printed, yet his record is still cleared.
        assertEquals("armor stand 1 destroyed\n", run("kill 1"));
        assertFalse(recorded("Steve"));
        start("protection:\n  protect-others: false\n");
        // The kill cleared Steve's record, so he can place again on this new Server, whose stand
        // numbers restart at 1.
        run(STEVE_JOINS, "place Steve 1 0 1", "join Alex w 0 0 0");
        assertEquals("touch allowed\n", run("touch Alex 1"));
    }

    @Test
    void denySoundFollowsConfig() throws Exception {
        start("sounds:\n  deny-sound: ENTITY_ITEM_BREAK\n");
        assertTrue(run(STEVE_JOINS, "cmd Steve armorstand remove").endsWith("sound ENTITY_ITEM_BREAK\n"));
        // The key parses, but no sound carries it, so nothing plays and no other sound takes its
        // place.
        start("sounds:\n  deny-sound: minecraft:no.such\n");
        assertFalse(run(STEVE_JOINS, "cmd Steve armorstand remove").contains("sound"));
        start("sounds:\n  play-on-deny: false\n");
        assertFalse(run(STEVE_JOINS, "cmd Steve armorstand remove").contains("sound"));
    }
}
