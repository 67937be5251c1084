// Part of the IDE stand-in's start: the host environment without any window. It sets up the core's
// application and project on a folder, with the services the core needs for editing, and registers
// what the plug-in's plugin.xml declares. Tests boot it headless; Main opens a window over it.
package com.intellij.idea;

import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentWriteAccessGuard;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;
import com.intellij.pom.PomModel;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.DocumentCommitProcessor;
import com.intellij.psi.impl.DocumentCommitThread;
import com.intellij.psi.impl.PsiDocumentManagerBase;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.TreeCopyHandler;

import org.jetbrains.builtInWebServer.PrefixlessWebServerRootsProvider;
import org.jetbrains.ide.BuiltInServerManager;
import org.jetbrains.ide.RestService;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.function.Consumer;

public final class IdeStandIn {
    private final Disposable applicationDisposable = Disposer.newDisposable("application");
    private final Disposable projectDisposable = Disposer.newDisposable("project");
    private final CoreApplicationEnvironment applicationEnvironment;
    private final CoreProjectEnvironment projectEnvironment;
    private final PluginRegistry registry;
    private final VirtualFile folder;
    private Consumer<String> statusBar = status -> {
    };

    private IdeStandIn(Path folder) throws ReflectiveOperationException {
        System.setProperty("psi.incremental.reparse.depth.limit", "1000");
        // The config folder (PathManager.getConfigPath()): -Didea.config.path, else target/idea-config.
        if (System.getProperty("idea.config.path") == null) {
            System.setProperty("idea.config.path", Path.of("target", "idea-config").toAbsolutePath().toString());
        }
        applicationEnvironment = new CoreApplicationEnvironment(applicationDisposable) {
            @Override
            protected MockApplication createApplication(Disposable parentDisposable) {
                return new StandInApplication(parentDisposable);
            }

            @Override
            protected CoreLocalFileSystem createLocalFileSystem() {
                return new StandInLocalFileSystem();
            }
        };
        registerApplicationServices();
        registry = PluginRegistry.load();
        for (Object service : registry.all("applicationService", Object.class)) {
            registerApplicationService(service);
        }
        applicationEnvironment.registerApplicationService(PluginRegistry.class, registry);
        registerLanguages();

        projectEnvironment = new CoreProjectEnvironment(projectDisposable, applicationEnvironment);
        registerProjectServices();
        registerLanguageServices();
        BuiltInServerManager.getInstance().register(getProject(), registry.all("httpRequestHandler", RestService.class),
                registry.all("webServerRootsProvider", PrefixlessWebServerRootsProvider.class));
        this.folder = applicationEnvironment.getLocalFileSystem().findFileByIoFile(folder.toAbsolutePath().toFile());
    }

    /** Boots the stand-in on the folder, without a window. */
    public static IdeStandIn boot(Path folder) {
        try {
            return new IdeStandIn(folder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot boot the IDE stand-in", e);
        }
    }

    private void registerApplicationServices() throws ReflectiveOperationException {
        ExtensionsArea area = applicationEnvironment.getApplication().getExtensionArea();
        Constructor<DocumentCommitThread> commitThread = DocumentCommitThread.class.getDeclaredConstructor();
        commitThread.setAccessible(true);
        applicationEnvironment.registerApplicationService(DocumentCommitProcessor.class, commitThread.newInstance());
        // The core registers its mock FileDocumentManager; the stand-in's replaces it.
        applicationEnvironment.getApplication().getPicoContainer().unregisterComponent(FileDocumentManager.class.getName());
        applicationEnvironment.registerApplicationService(FileDocumentManager.class, new StandInFileDocumentManager());
        CoreApplicationEnvironment.registerExtensionPoint(area, "com.intellij.documentWriteAccessGuard", DocumentWriteAccessGuard.class);
        applicationEnvironment.registerApplicationService(TransactionGuard.class, new TransactionGuardImpl());
        CoreApplicationEnvironment.registerExtensionPoint(area, "com.intellij.treeCopyHandler", TreeCopyHandler.class);
        applicationEnvironment.registerApplicationService(IndentHelper.class, new StandInIndentHelper());
    }

    @SuppressWarnings("unchecked")
    private <T> void registerApplicationService(T service) {
        // Each plugin.xml application service is keyed by its own runtime class, whereas the
        // platform keys it by the declared serviceInterface when one is given.
        applicationEnvironment.registerApplicationService((Class<T>) service.getClass(), service);
    }

    /** File types and parser definitions: the platform's plain text, then the plug-in's. */
    private void registerLanguages() {
        applicationEnvironment.registerFileType(PlainTextFileType.INSTANCE, "txt");
        applicationEnvironment.registerParserDefinition(new PlainTextParserDefinition());
        for (PluginRegistry.Extension fileType : registry.extensions("fileType")) {
            // Only the extensions attribute maps files to the type here, split on semicolons; the
            // platform also reads the fileNames and patterns attributes, which this code ignores.
            for (String extension : fileType.attribute("extensions").split(";")) {
                applicationEnvironment.registerFileType((FileType) fileType.instance(), extension.trim());
            }
        }
        for (ParserDefinition definition : registry.all("lang.parserDefinition", ParserDefinition.class)) {
            applicationEnvironment.registerParserDefinition(definition);
        }
    }

    private void registerProjectServices() {
        MockProject project = projectEnvironment.getProject();
        PsiDocumentManagerBase documentManager = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(project);
        documentManager.disableBackgroundCommit(projectDisposable);
        StandInFileDocumentManager fileDocuments = (StandInFileDocumentManager) FileDocumentManager.getInstance();
        fileDocuments.addDocumentListener(documentManager);
        // The platform commits each change soon after it, in the background (the core's background
        // commit needs services it lacks): the stand-in commits right after the change.
        fileDocuments.addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                documentManager.commitDocument(event.getDocument());
            }
        });
        ExtensionsArea area = project.getExtensionArea();
        CoreApplicationEnvironment.registerExtensionPoint(area, "com.intellij.psi.treeChangePreprocessor", PsiTreeChangePreprocessor.class);
        CoreApplicationEnvironment.registerExtensionPoint(area, "com.intellij.psi.treeChangeListener", PsiTreeChangeListener.class);
        project.registerService(CodeStyleManager.class, new StandInCodeStyleManager(project));
        project.registerService(PomModel.class, new StandInPomModel(project));
        project.registerService(IdeStandIn.class, this);
    }

    /** Extensions the core has its own mechanism for: element manipulators, reference contributors. */
    @SuppressWarnings("unchecked")
    private void registerLanguageServices() throws ReflectiveOperationException {
        for (PluginRegistry.Extension manipulator : registry.extensions("lang.elementManipulator")) {
            applicationEnvironment.addExplicitExtension(ElementManipulators.INSTANCE,
                    Class.forName(manipulator.attribute("forClass")), (ElementManipulator<?>) manipulator.instance());
        }
        for (PluginRegistry.Extension contributor : registry.extensions("psi.referenceContributor")) {
            Language language = Language.findLanguageByID(contributor.attribute("language"));
            ((PsiReferenceContributor) contributor.instance())
                    .registerReferenceProviders(ReferenceProvidersRegistry.getInstance().getRegistrar(language));
        }
    }

    public Project getProject() {
        return projectEnvironment.getProject();
    }

    /** Shows the text in the window's status bar (once a window has set one). */
    public void setStatus(String text) {
        statusBar.accept(text);
    }

    public void setStatusBar(Consumer<String> statusBar) {
        this.statusBar = statusBar;
    }

    public PluginRegistry getExtensions() {
        return registry;
    }

    public VirtualFile getFolder() {
        return folder;
    }

    public VirtualFile findFile(String relativePath) {
        return folder.findFileByRelativePath(relativePath);
    }

    public PsiFile getPsiFile(VirtualFile file) {
        return PsiManager.getInstance(getProject()).findFile(file);
    }

    /** The file's document, tracked by the project's PsiDocumentManager so commits reach the PSI. */
    public Document getDocument(VirtualFile file) {
        return PsiDocumentManager.getInstance(getProject()).getDocument(getPsiFile(file));
    }

    public void saveAll() {
        ((StandInFileDocumentManager) FileDocumentManager.getInstance()).saveAllDocuments();
    }

    /** Disposes the project first, then the application (one shared parent makes disposal fail). */
    public void dispose() {
        Disposer.dispose(projectDisposable);
        Disposer.dispose(applicationDisposable);
    }
}
