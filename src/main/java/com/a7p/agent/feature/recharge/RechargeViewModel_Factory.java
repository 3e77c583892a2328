/*
 * Dagger factory for RechargeViewModel: get() takes an AgentRepository from the stored provider
 * and passes it to newInstance, which runs the constructor.
 */
package com.a7p.agent.feature.recharge;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RechargeViewModel_Factory implements Factory<RechargeViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  public RechargeViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public RechargeViewModel get() {
    // Runs on each request, so no RechargeViewModel is kept here and every call returns a new one.
    return newInstance(agentRepositoryProvider.get());
  }

  public static RechargeViewModel_Factory create(Provider<AgentRepository> agentRepositoryProvider) {
    return new RechargeViewModel_Factory(agentRepositoryProvider);
  }

  /**
   * Usable directly when a repository is already available, without going through a provider.
   */
  public static RechargeViewModel newInstance(AgentRepository agentRepository) {
    return new RechargeViewModel(agentRepository);
  }
}
