/*
 * Holds one EDQL run target: the script's absolute path, a run name, and an optional 1-based line
 * and character offset that locate a single expression. EDQLRunConfigProducer fills these fields,
 * getState hands the configuration to EDQLRunningState, and EDQLConfigForm edits it. readExternal
 * and writeExternal persist these values as named fields in the configuration's XML element.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.flex.parser.psi.impl.EDQLActionExprImpl;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.util.WriteExternalException;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLRunConfiguration extends LocatableConfigurationBase {
    /**
     * Display name of the target; the producer compares it to match contexts, and it is also the
     * suggested name.
     */
    private String runName;
    private String scriptName;
    /**
     * 1-based line of the target expression, or null for a whole-file run or when no line was
     * known.
     */
    private Integer lineNumber;
    /**
     * Character offset of the target expression; used together with runName to decide whether a
     * context matches.
     */
    private Integer offsetNumber;
    /**
     * Not written by writeExternal, so it does not survive a save and reload.
     */
    private EDQLActionExprImpl runElement;

    public EDQLRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, String name) {
        super(project, factory, name);
    }

    @Nullable
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
        // Each execution creates a new running state that holds this configuration and the
        // environment.
        return new EDQLRunningState(env, this);
    }

    public String suggestedName() {
        // Used for the generated name, so setGeneratedName yields runName; a null runName gives no
        // suggestion.
        return runName;
    }

    @NotNull
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new EDQLConfigForm();
    }

    @Override
    public void readExternal(Element element) throws InvalidDataException {
        // Base fields are restored first, before this class's own fields.
        super.readExternal(element);
        this.scriptName= JDOMExternalizerUtil.readField(element, "SCRIPT_NAME");
        this.runName = JDOMExternalizerUtil.readField(element, "RUN_NAME");
        String number = JDOMExternalizerUtil.readField(element, "LINE_NUMBER");
        String offset = JDOMExternalizerUtil.readField(element, "OFFSET_NUMBER");
        // Blank or absent values leave the field unchanged; surrounding spaces are trimmed before
        // parsing, and non-numeric text throws NumberFormatException.
        if (StringUtils.isNotBlank(number)) {
            this.lineNumber = Integer.parseInt(StringUtils.trimToNull(number));
        }
        if (StringUtils.isNotBlank(offset)) {
            this.offsetNumber = Integer.parseInt(StringUtils.trimToNull(offset));
        }
    }

    @Override
    public void writeExternal(Element element) throws WriteExternalException {
        super.writeExternal(element);
        JDOMExternalizerUtil.writeField(element, "SCRIPT_NAME", scriptName);
        JDOMExternalizerUtil.writeField(element, "RUN_NAME", runName);
        // A null line or offset is not written, so after reading back the field keeps its initial
        // value.
        if (Objects.nonNull(lineNumber)) {
            JDOMExternalizerUtil.writeField(element, "LINE_NUMBER", String.valueOf(lineNumber));
        }
        if (Objects.nonNull(offsetNumber)) {
            JDOMExternalizerUtil.writeField(element, "OFFSET_NUMBER", String.valueOf(offsetNumber));
        }
    }

    public void setRunName(String runName) {
        this.runName = runName;
    }

    public String getScriptName() {
        return scriptName;
    }

    public String getRunName() {
        return runName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Integer getOffsetNumber() {
        return offsetNumber;
    }

    public void setOffsetNumber(Integer offsetNumber) {
        this.offsetNumber = offsetNumber;
    }

    public void setRunElement(EDQLActionExprImpl runElement) {
        this.runElement = runElement;
    }

    public EDQLActionExprImpl getRunElement() {
        return runElement;
    }
}
