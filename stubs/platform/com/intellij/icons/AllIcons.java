// Stand-in for the IntelliJ Platform's AllIcons: blank 16x16 icons. The kotlin-compiler jar's copy lacks
// Debugger (the plug-in reads Debugger.Value); this shadow holds the fields that the plug-in, the stand-in
// or a class of the jar reads.
package com.intellij.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AllIcons {
    /**
     * Each icon is fully transparent, so code that looks at icon pixels sees every icon as the
     * same, unlike the real icons.
     */
    private static Icon blank() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }

    public static final class Actions {
        public static final Icon Checked = blank();
        public static final Icon Checked_selected = blank();
        public static final Icon Commit = blank();
        public static final Icon Copy = blank();
        public static final Icon Edit = blank();
        public static final Icon Execute = blank();
        public static final Icon GroupByPackage = blank();
        public static final Icon Help = blank();
        public static final Icon Preview = blank();
        public static final Icon Properties = blank();
        public static final Icon Refresh = blank();
        public static final Icon Selectall = blank();
        public static final Icon ShowAsTree = blank();
        public static final Icon Unselectall = blank();
    }

    public static final class Debugger {
        public static final Icon Value = blank();
    }

    public static final class FileTypes {
        public static final Icon Archive = blank();
        public static final Icon Custom = blank();
        public static final Icon Java = blank();
        public static final Icon JavaClass = blank();
        public static final Icon JavaOutsideSource = blank();
        public static final Icon Json = blank();
        public static final Icon Jsp = blank();
        public static final Icon Text = blank();
        public static final Icon UiForm = blank();
        public static final Icon Unknown = blank();
    }

    public static final class General {
        public static final Icon Add = blank();
        public static final Icon ArrowDown = blank();
        public static final Icon Filter = blank();
        public static final Icon FitContent = blank();
        public static final Icon GearPlain = blank();
        public static final Icon Remove = blank();
        public static final Icon Settings = blank();
    }

    public static final class Nodes {
        public static final Icon AbstractClass = blank();
        public static final Icon AbstractException = blank();
        public static final Icon AbstractMethod = blank();
        public static final Icon Annotationtype = blank();
        public static final Icon AnonymousClass = blank();
        public static final Icon Aspect = blank();
        public static final Icon C_plocal = blank();
        public static final Icon C_private = blank();
        public static final Icon C_protected = blank();
        public static final Icon C_public = blank();
        public static final Icon Class = blank();
        public static final Icon ClassInitializer = blank();
        public static final Icon DataTables = blank();
        public static final Icon Enum = blank();
        public static final Icon ErrorIntroduction = blank();
        public static final Icon ExceptionClass = blank();
        public static final Icon ExcludedFromCompile = blank();
        public static final Icon Field = blank();
        public static final Icon FinalMark = blank();
        public static final Icon Folder = blank();
        public static final Icon Function = blank();
        public static final Icon Interface = blank();
        public static final Icon JavaModule = blank();
        public static final Icon JunitTestMark = blank();
        public static final Icon Lambda = blank();
        public static final Icon Locked = blank();
        public static final Icon Method = blank();
        public static final Icon MethodReference = blank();
        public static final Icon Module = blank();
        public static final Icon ModuleGroup = blank();
        public static final Icon NodePlaceholder = blank();
        public static final Icon Package = blank();
        public static final Icon Parameter = blank();
        public static final Icon PpInvalid = blank();
        public static final Icon PpJar = blank();
        public static final Icon PpLib = blank();
        public static final Icon PpWeb = blank();
        public static final Icon Property = blank();
        public static final Icon ReadAccess = blank();
        public static final Icon Record = blank();
        public static final Icon RunnableMark = blank();
        public static final Icon RwAccess = blank();
        public static final Icon StaticMark = blank();
        public static final Icon Symlink = blank();
        public static final Icon Tag = blank();
        public static final Icon TestSourceFolder = blank();
        public static final Icon Variable = blank();
        public static final Icon WarningIntroduction = blank();
        public static final Icon WriteAccess = blank();
    }

    public static final class ToolbarDecorator {
        public static final Icon Export = blank();
        public static final Icon Import = blank();
    }

    public static final class Toolwindows {
        public static final Icon ToolWindowDebugger = blank();
        public static final Icon ToolWindowProject = blank();
    }
}
