/*
 * Exercises DefaultProfileManager against a fresh temp folder. Tests build managers through
 * manager(), which collects user messages into errors and listener events into events, then drive
 * profile creation, selection, copying, renaming, deletion, property storage and reload, and check
 * the getters, captured messages and files on disk. Some tests open a second manager on the same
 * folders to see what persists or is shared between managers. Every test except the last stops
 * each manager it creates.
 */
package com.ti.eps.util.profiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import com.ti.eps.MainRunner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileManagerTest
{
    /**
     * JUnit gives each test its own folder, so profiles written by one test never reach another.
     */
    @TempDir
    Path dir;

    /**
     * Filled by the listener registered in manager(), as "profile <name>" for a profile switch and
     * "<property>=<value>" for a property change.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Receives only the user message passed to the overridden error method; the level and detail
     * are dropped.
     */
    final List<String> errors = new ArrayList<>();

    /** A manager on the temp folder that records its user messages. */
    DefaultProfileManager manager()
    {
        // The first argument is the temp folder and the second its "profiles" subfolder, the
        // layout mainRunsOnProfilesItFinds also builds by hand.
        DefaultProfileManager pm = new DefaultProfileManager(dir.toString(), dir.resolve("profiles").toString()) {
            @Override
            protected void error(Level level, String userMsg, String detail)
            {
                errors.add(userMsg);
            }
        };
        pm.addProfileChangeListener(new ProfileChangeListener() {
            public void profileNameChange(ProfileChangeEvent e) { events.add("profile " + e.getProfileName()); }
            public void propertyChange(ProfileChangeEvent e) { events.add(e.getPropertyName() + "=" + e.getPropertyValue()); }
        });
        return pm;
    }

    @Test
    void profilesAreCreatedSelectedCopiedRenamedDeletedAndReloaded() throws Exception
    {
        DefaultProfileManager pm = manager();
        assertFalse(pm.getErrors());
        assertEquals(List.of(), errors, "a new folder is set up without errors");
        assertEquals("guest", pm.getProfileName());
        assertTrue(pm.isValidProfile("guest"), "guest gets user.properties and the dictionary");

        assertTrue(pm.saveProfileAs("alice"));
        pm.selectProfile("alice");
        assertEquals("alice", pm.getSysProperty(UserProperty.ProfileName));
        pm.setProperty(UserProperty.ItemExpanded, 3);
        pm.setProperty(UserProperty.ShowHint, true);
        pm.setProperty(UserProperty.ScreenResolution, new Dimension(640, 480));
        pm.setProperty(UserProperty.SessionResourceDir, "/pictures");
        // Marks the directory session-only, which is why the reopened manager below reads it back
        // as null while the screen resolution survives.
        pm.setSessionProperty(UserProperty.SessionResourceDir, true);
        assertEquals(3, pm.getIntegerProperty(UserProperty.ItemExpanded, 0));
        assertTrue(pm.getBooleanProperty(UserProperty.ShowHint, false));
        assertEquals("/pictures", pm.getProperty(UserProperty.SessionResourceDir));
        assertTrue(events.contains("profile alice"));
        assertTrue(events.contains(UserProperty.ItemExpanded + "=3"));
        assertTrue(pm.saveProfile());

        assertTrue(pm.copyProfile("alice", "bob"));
        // bob is only the alternate profile, so carol is saved from bob's properties and deleting
        // bob afterwards leaves carol with ItemExpanded=3.
        pm.selectAltProfile("bob");
        assertTrue(pm.saveAltProfileAs("carol"));
        pm.deleteProfile("bob");
        assertFalse(pm.profileExists("bob"));
        assertEquals(List.of("alice", "carol", "guest"), sorted(pm.getAllProfileNames()));
        pm.stop();

        // A second manager on the same folders starts on alice, showing that the current selection
        // was written to disk by saveProfile and stop.
        DefaultProfileManager again = manager();
        assertEquals("alice", again.getProfileName());
        assertEquals(new Dimension(640, 480), again.getDimensionProperty(UserProperty.ScreenResolution));
        assertNull(again.getProperty(UserProperty.SessionResourceDir), "session-only properties are not saved");
        again.selectProfile("carol");
        assertEquals("3", again.getProperty(UserProperty.ItemExpanded), "copy and rename keep the properties");
        again.stop();
    }

    @Test
    void invalidNameIsRefusedWithTheBundleMessage()
    {
        DefaultProfileManager pm = manager();
        // The slash makes the name invalid; the next check proves no "a" profile was created from
        // the part before it.
        assertFalse(pm.saveAltProfileAs("a/b"));
        assertFalse(pm.profileExists("a"));
        assertEquals("A profile name may hold only letters, digits, spaces, underscores and dashes.",
                errors.get(errors.size() - 1));
        pm.stop();
    }

    @Test
    void profileInUseByAnotherManagerCannotBeDeleted() throws Exception
    {
        DefaultProfileManager first = manager();
        first.saveProfileAs("dora");
        DefaultProfileManager second = manager();
        second.selectProfile("dora");

        // dora is selected in the second manager, so the first refuses the delete and reports the
        // reason as the veto message.
        assertFalse(first.isProfileDeletable("dora"));
        PropertyVetoException e = assertThrows(PropertyVetoException.class, () -> first.deleteProfile("dora"));
        assertEquals("The profile is in use.", e.getMessage());
        assertTrue(first.profileExists("dora"));

        // a property set in one manager reaches the other through the system manager
        first.selectProfile("dora");
        first.setProperty(UserProperty.AuthorName, "Dora");
        assertEquals("Dora", second.getProperty(UserProperty.AuthorName));
        first.stop();
        // After stop the first manager no longer forwards changes, so the second still reads
        // "Dora".
        first.setProperty(UserProperty.AuthorName, "Eve");
        assertEquals("Dora", second.getProperty(UserProperty.AuthorName), "a stopped manager's changes stay its own");
        second.stop();
    }

    @Test
    void aMissingProfileFallsBackToTheGuestSettings()
    {
        DefaultProfileManager pm = manager();
        pm.setProperty(UserProperty.Topic, "fractions");
        // "nobody" has no profile, so guest stays current and its Topic value is kept.
        pm.selectProfile("nobody");
        assertEquals("guest", pm.getProfileName());
        assertEquals("fractions", pm.getProperty(UserProperty.Topic));
        pm.stop();
    }

    @Test
    void rectanglePropertyAndReloadFromFile() throws Exception
    {
        DefaultProfileManager pm = manager();
        pm.setProperty(UserProperty.SessionSpellDiagSizeLoc, new Rectangle(1, 2, 30, 40));
        assertEquals(new Rectangle(1, 2, 30, 40), pm.getRectangleProperty(UserProperty.SessionSpellDiagSizeLoc));
        File file = new File(pm.getProfilePath("guest"));
        // Overwrites the guest file on disk with a single Topic line; reloadProfile must read it
        // back for the next check to pass.
        Files.writeString(file.toPath(), UserProperty.Topic + "=fractions\n");
        pm.reloadProfile();
        assertEquals("fractions", pm.getProperty(UserProperty.Topic));
        pm.stop();
    }

    @Test
    void mainRunsOnProfilesItFinds() throws Exception
    {
        Path root = dir.resolve("profiles");
        for (String name : new String[] { "alfredo", "joe" })
        {
            Files.createDirectories(root.resolve(name));
            Files.createFile(root.resolve(name).resolve("user.properties"));
        }
        // Runs the manager's main with both folders as arguments and returns what it printed; main
        // picks alfredo as current and leaves Tony and ed profiles on disk.
        String out = MainRunner.run(dir, DefaultProfileManager.class, dir.toString(), root.toString());
        assertTrue(out.contains("The current profile is 'alfredo'"), out);
        assertTrue(Files.exists(root.resolve("Tony/user.properties")));
        assertTrue(Files.exists(root.resolve("ed/user.properties")));
    }

    static List<String> sorted(List<String> names)
    {
        List<String> copy = new ArrayList<>(names);
        // A null comparator sorts by natural order; sorting a copy leaves the manager's list
        // untouched.
        copy.sort(null);
        return copy;
    }
}
