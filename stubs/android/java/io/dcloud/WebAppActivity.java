package io.dcloud;

/**
 * Stand-in for the uni-app runtime's activity for stream apps (the host, not in this repo): the same
 * page host as PandoraEntryActivity.
 */
public class WebAppActivity extends PandoraEntryActivity {
}
