// Stand-in for the offer-wall SDK's download task state.
package cn.obnorel.base.ui.activity;

enum TaskState {
	RUNNING, PAUSED
}
