package com.cynedor.transfer;

/**
 * What a drag or a paste brings, as an image export panel reads it
 * ({@code AbstractImageExportPanel.buildPayload}); no panel of the programs
 * builds one.
 */
public class TransferPayload {
}
